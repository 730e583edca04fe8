// Stand-in for the game framework's ThirdDelegate (the host that loads this module): the hooks the host
// calls, each doing nothing until a delegate overrides it.
package com.meldato.third;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

public class ThirdDelegate {
    public void onApplication(Application application) {}

    public void onActivity(Activity activity) {}

    public void onDestroy(Activity activity) {}

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public String getSDKName() {
        return "";
    }

    public String getSDKVersion() {
        return "";
    }

    public String getSdkSubType() {
        return "";
    }

    public boolean isShareDis() {
        return false;
    }

    public ThirdPayInterface initPayDelegate() {
        return null;
    }
}
