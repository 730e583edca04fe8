// Stand-in for the game framework's Facebook login delegate: a sign-in service is not rebuilt, so a login
// is only logged.
package com.meldato.third;

import android.util.Log;

public class FacebookLoginDelegate extends ThirdDelegate {
    protected static final String Tag = "FacebookLoginDelegate";

    public void onThirdLogin(LoginInfo loginInfo) {
        Log.d(Tag, "onThirdLogin");
    }
}
