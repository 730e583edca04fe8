/*
 * A login delegate that, after a third-party login, sets the static isFacebookLogin flag that
 * AppOpenManager.showAdIfAvailable reads to stop app-open ads.
 */
package com.meldato.sdk;

import android.util.Log;

import com.meldato.third.FacebookLoginDelegate;
import com.meldato.third.LoginInfo;

public class FacebookLoginDegateExt extends FacebookLoginDelegate {
    static boolean isFacebookLogin = false;
    @Override
    public void onThirdLogin(LoginInfo loginInfo) {
        // The parent's login handling runs first, and only then is the flag set.
        super.onThirdLogin(loginInfo);
        isFacebookLogin = true;
        Log.e(Tag, "FacebookLoginDegateExt onThirdLogin");
    }
}
