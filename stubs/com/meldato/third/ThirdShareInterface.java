// Stand-in for the game framework's ThirdShareInterface (the host that loads this module).
package com.meldato.third;

public interface ThirdShareInterface {
    boolean onShare(ShareInfo shareInfo);
}
