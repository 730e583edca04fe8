/*
 * main registers the delegates through ZThirdManager into ThirdManager's shared list. It then
 * calls onApplication and onActivity on each one, in that order. Next it drives three shares, two
 * pays and two returns to the foreground, printing each outcome. Each helper drains the main
 * looper after its call, because the delegates and the stubbed billing and ad services post their
 * answers there.
 */
package com.meldato.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.meldato.sdk.ZThirdManager;
import com.meldato.third.FacebookLoginDelegate;
import com.meldato.third.LoginInfo;
import com.meldato.third.PayInfo;
import com.meldato.third.ShareInfo;
import com.meldato.third.ThirdDelegate;
import com.meldato.third.ThirdManager;
import com.meldato.third.ThirdPayInterface;
import com.meldato.third.ThirdShareInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

/**
 * The start: does the game framework's part in loading this module, under Robolectric (the Android host
 * here), sends it a few requests and prints what each gives back. Run with: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    private final List<ThirdDelegate> delegates = ThirdManager.getDelegates();
    private ActivityController<Activity> controller;

    @Test
    public void main() throws Exception {
        // In an app the merged manifest's provider starts ProcessLifecycleOwner.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // Registration must come first, because each loop below walks only the delegates
        // registered at that point.
        new ZThirdManager().registerDelegate();
        for (ThirdDelegate delegate : delegates) {
            // Every delegate gets onApplication before any activity exists and onActivity only
            // after setup(), the same order that AppOpenManagerTest's startApp uses.
            delegate.onApplication(RuntimeEnvironment.getApplication());
            System.out.println("registered: " + delegate.getClass().getSimpleName());
        }
        controller = Robolectric.buildActivity(Activity.class).setup();
        for (ThirdDelegate delegate : delegates) {
            delegate.onActivity(controller.get());
        }
        // Runs what onActivity posted to the main looper before any request is sent.
        idle();

        share("{\"title\":\"banner\",\"content\":\"bottom\",\"url\":\"\"}", 0);
        // 3000 ms covers the 2 s after an interstitial closes before succeeded is set, as
        // AdMobDelegateTest checks.
        share("{\"title\":\"round_box\",\"content\":\"\"}", 3000);
        share("{\"title\":\"video\",\"content\":\"lucky_wheel\"}", 3000);

        // With a full order, the billing stub still ends the flow USER_CANCELED because
        // payNextPurchase is never called here, so nothing is posted to the notify URL.
        pay("{\"code\":\"coins_60\",\"orderID\":\"A1001\",\"price\":1250,\"propName\":\"60 coins\","
                + "\"notifyUrl\":\"http://localhost/notify\"}");
        // An order with only a code fails with failMessage set and starts no purchase, as
        // GoogleDelegateTest shows.
        pay("{\"code\":\"coins_60\"}");

        System.out.println("app-open ad shown on return to the foreground: " + returnToForeground());
        for (ThirdDelegate delegate : delegates) {
            // Only the Facebook login delegate is logged in. After that, AppOpenManagerTest
            // expects no app-open ad on return.
            if (delegate instanceof FacebookLoginDelegate) {
                ((FacebookLoginDelegate) delegate).onThirdLogin(new LoginInfo());
                System.out.println("login: " + delegate.getClass().getSimpleName());
            }
        }
        System.out.println("app-open ad shown on return after the Facebook login: " + returnToForeground());
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void share(String json, long waitMillis) throws Exception {
        ShareInfo shareInfo = new ShareInfo(new JSONObject(json));
        for (ThirdDelegate delegate : delegates) {
            // Only delegates that implement ThirdShareInterface and report isShareDis get the
            // share; per ZThirdManagerTest, that is AdMobDelegate.
            if (delegate instanceof ThirdShareInterface && delegate.isShareDis()) {
                ((ThirdShareInterface) delegate).onShare(shareInfo);
            }
        }
        idle();
        // This is wall-clock time, not looper time: the success flag is set after a real delay, so
        // idling alone would print false.
        Thread.sleep(waitMillis);
        System.out.println("share " + json + ": shareSucceed " + shareInfo.succeeded);
    }

    private void pay(String order) throws Exception {
        PayInfo payInfo = new PayInfo(new JSONObject(order));
        // The log count before the pay makes sure only a message logged by this pay is printed.
        // For example, 2 entries before and 3 after prints the third, while an unchanged count
        // prints "no purchase started".
        int billingLogs = ShadowLog.getLogsForTag("BillingManager").size();
        for (ThirdDelegate delegate : delegates) {
            // initPayDelegate gives null for delegates that don't take payments; for
            // GoogleDelegate it returns the delegate itself.
            ThirdPayInterface payDelegate = delegate.initPayDelegate();
            if (payDelegate != null) {
                payDelegate.onThirdPay(payInfo);
            }
        }
        idle();
        List<ShadowLog.LogItem> billing = ShadowLog.getLogsForTag("BillingManager");
        System.out.println("pay " + order + ": payFail " + payInfo.failMessage + "; billing: "
                + (billing.size() > billingLogs ? billing.get(billing.size() - 1).msg : "no purchase started"));
    }

    private boolean returnToForeground() {
        // Clears earlier starts so that getNextStartedActivity sees only an activity started
        // during this return.
        shadowOf(controller.get()).clearNextStartedActivities();
        controller.pause().stop();
        // 800 ms passes the 700 ms that ProcessLifecycleOwner waits before ON_STOP, so the app
        // counts as backgrounded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        controller.restart().resume();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        idle();
        // The ad stub shows a full-screen ad by starting its AdActivity, hence the suffix match.
        return started != null && started.getComponent().getClassName().endsWith(".AdActivity");
    }
}
