// Stand-in for the game framework's ThirdListener (the host that loads this module): only what is used here.
package com.meldato.third;

public abstract class ThirdListener {
    public abstract void registerDelegate();
}
