/*
 * Checks that AdMobDelegate's app-open ad shows when the app returns to the foreground. The ad is
 * fetched on the first foreground and shown on each later return. After a Facebook login, no
 * app-open ad shows. ProcessLifecycleOwner drives this through an observer registered in
 * onApplication. It outlives the test, so @After stops the activity, detaches the observer and
 * resets the login flag.
 */
package com.meldato.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.android.gms.ads.AdActivity;
import com.meldato.third.LoginInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {
    private final AdMobDelegate delegate = new AdMobDelegate();
    private ActivityController<Activity> controller;

    /** The host's part: ProcessLifecycleOwner started, onApplication, then an activity in the foreground. */
    @Before
    public void startApp() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        delegate.onApplication(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(Activity.class).setup();
        // No ad shows on the first foreground; an ad is only fetched then.
        assertFalse(adShown());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** ProcessLifecycleOwner and the login flag outlive a test: leave them as found. */
    @After
    public void leaveProcessAsFound() throws Exception {
        controller.pause().stop().destroy();
        // Waiting past the 700 ms delay lets ON_STOP reach the observer before it is removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // Reflection reads the private mAppOpenManager so it can be removed as an observer;
        // otherwise the next test's foreground changes would also reach this delegate's manager.
        Field manager = AdMobDelegate.class.getDeclaredField("mAppOpenManager");
        manager.setAccessible(true);
        ProcessLifecycleOwner.get().getLifecycle().removeObserver((LifecycleObserver) manager.get(delegate));
        // This static flag would otherwise carry the login into the next test.
        FacebookLoginDegateExt.isFacebookLogin = false;
    }

    private boolean adShown() {
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        return started != null && started.getComponent().getClassName().equals(AdActivity.class.getName());
    }

    /** Background past the 700 ms that ProcessLifecycleOwner waits before ON_STOP, then foreground. */
    private boolean returnToForeground() {
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        controller.restart().resume();
        boolean shown = adShown();
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }

    @Test
    public void adFetchedOnFirstForegroundIsShownOnReturnAndFetchedAgain() {
        assertTrue(returnToForeground());
        // The second return also shows an ad, so a new one was fetched after the first was shown.
        assertTrue(returnToForeground());
    }

    @Test
    public void noAppOpenAdAfterFacebookLogin() {
        // Logging in sets FacebookLoginDegateExt.isFacebookLogin, which the return below checks
        // against.
        new FacebookLoginDegateExt().onThirdLogin(new LoginInfo());
        assertFalse(returnToForeground());
    }
}
