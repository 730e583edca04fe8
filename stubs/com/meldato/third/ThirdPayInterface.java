// Stand-in for the game framework's ThirdPayInterface (the host that loads this module).
package com.meldato.third;

public interface ThirdPayInterface {
    void onThirdPay(PayInfo payInfo);
}
