// Stand-in for the Google Mobile Ads SDK (19.x), an ad service that is not rebuilt: its full-screen ad
// activity. A full-screen ad shows by starting it from the given context; the ad's callbacks then come on
// the main looper in the order given, as if the user watched the ad through.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class AdActivity extends Activity {
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public static void present(Context context, Runnable... callbacks) {
        context.startActivity(new Intent(context, AdActivity.class));
        for (Runnable callback : callbacks) {
            post(callback);
        }
    }
}
