/*
 * Drives AdMobDelegate's onShare against the ad stubs on one activity per test. It checks where
 * banners are placed, and it checks when interstitial and rewarded-video requests show an ad,
 * toast or set succeeded. Ads load and their callbacks run only when the main looper is idled.
 * Success is set after a wall-clock delay, so the tests sleep in real time before reading it.
 */
package com.meldato.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdView;
import com.meldato.third.ShareInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The fixed screen size matters: the mid banner's expected top margin of 270 depends on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp")
public class AdMobDelegateTest {
    private static final String VIDEO = "{\"title\":\"video\",\"content\":\"lucky_wheel\"}";
    private final AdMobDelegate delegate = new AdMobDelegate();
    private Activity activity;

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        delegate.onActivity(activity);
    }

    private ShareInfo share(String json) throws Exception {
        ShareInfo shareInfo = new ShareInfo(new JSONObject(json));
        // onShare returns true for every request these tests send, including ones that toast or
        // fail.
        assertTrue(delegate.onShare(shareInfo));
        return shareInfo;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RelativeLayout.LayoutParams banner(String content, String url) throws Exception {
        share("{\"title\":\"banner\",\"content\":\"" + content + "\",\"url\":\"" + url + "\"}");
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        // The overlay is taken to be the last child of the content view; an empty overlay means
        // the banner was removed.
        ViewGroup overlay = (ViewGroup) contentView.getChildAt(contentView.getChildCount() - 1);
        if (overlay.getChildCount() == 0) {
            return null;
        }
        assertTrue(overlay.getChildAt(0) instanceof AdView);
        return (RelativeLayout.LayoutParams) overlay.getChildAt(0).getLayoutParams();
    }

    private boolean adShown() {
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started != null && started.getComponent().getClassName().equals(AdActivity.class.getName());
    }

    @Test
    public void bannerIsPlacedInTheOverlayAndClosed() throws Exception {
        int[] rules = banner("top", "").getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
        rules = banner("bottom", "").getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        RelativeLayout.LayoutParams mid = banner("mid", "");
        assertEquals(RelativeLayout.TRUE, mid.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(270, mid.topMargin);
        // With url "dyj_fold", a "top" request is placed at the bottom instead, and the top rule
        // is cleared to 0.
        rules = banner("top", "dyj_fold").getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_TOP]);
        // "close" leaves the overlay empty, so banner() returns null.
        assertNull(banner("close", ""));

        // Without "content" the share is only logged.
        share("{\"title\":\"banner\",\"url\":\"\"}");
        assertTrue(ShadowLog.getLogsForTag("admob").stream().anyMatch(l -> l.msg.startsWith("exception occurs")));
    }

    @Test
    public void interstitialSucceedsTwoSecondsAfterItCloses() throws Exception {
        // This request comes before the interstitial has loaded, so it only toasts and never
        // succeeds, as checked after the loop.
        ShareInfo early = share("{\"title\":\"round_box\",\"content\":\"\"}");
        assertEquals("广告未加载完成，请稍后再试！", ShadowToast.getTextOfLatestToast());
        // Idling lets the interstitial load.
        idle();
        for (String content : new String[] {"round_box", "day_sign"}) {
            ShareInfo shareInfo = share("{\"title\":\"round_box\",\"content\":\"" + content + "\"}");
            // A started AdActivity means the ad showed; the callbacks the stub posted run on the
            // next idle, which closes the ad.
            assertTrue(adShown());
            idle();
            // A request made within the 2 s after the close takes none of its success.
            ShareInfo newer = share("{\"title\":\"banner\",\"content\":\"close\",\"url\":\"\"}");
            assertFalse(shareInfo.succeeded);
            // 3 s of real time exceeds the 2 s delay after the close.
            Thread.sleep(3000);
            assertTrue(content, shareInfo.succeeded);
            assertFalse(newer.succeeded);
        }
        assertFalse(early.succeeded);

        // While the round-box ad reloads after closing, day_sign still shows its own ad: no second toast.
        share("{\"title\":\"round_box\",\"content\":\"\"}");
        // Running two tasks instead of idling leaves the reload unfinished. The single toast
        // counted is the one from the early request.
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
        share("{\"title\":\"round_box\",\"content\":\"day_sign\"}");
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void interstitialsThatFailedToLoadOfflineLoadAgainWhenNextRequested() throws Exception {
        ConnectivityManager network = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, ad loads fail.
        shadowOf(network).setActiveNetworkInfo(null);
        share("{\"title\":\"round_box\",\"content\":\"\"}");
        idle();
        // Restoring the network doesn't reload the failed ads. The first request shows nothing and
        // starts a load, and the second, made after idling, shows the ad.
        shadowOf(network).setActiveNetworkInfo(online);
        for (String content : new String[] {"round_box", "day_sign"}) {
            String json = "{\"title\":\"round_box\",\"content\":\"" + content + "\"}";
            share(json);
            assertFalse(adShown());
            idle();
            share(json);
            assertTrue(content, adShown());
        }
    }

    @Test
    public void videoRequestedBeforeItLoadedShowsOnceLoadedAndSucceedsAfterReward() throws Exception {
        ShareInfo first = share(VIDEO);
        // The video isn't loaded yet, so this toasts. The request is kept, and the ad shows once
        // idling loads it.
        assertEquals("广告来的有点迟，晚点再试试吧！", ShadowToast.getTextOfLatestToast());
        idle();
        assertTrue(adShown());
        Thread.sleep(3000);
        assertTrue(first.succeeded);
    }

    @Test
    public void videoClosedBeforeRewardRequestedTwiceWithin500msOrFailedGivesNoSuccess() throws Exception {
        share("{\"title\":\"banner\",\"content\":\"close\",\"url\":\"\"}");
        // Idling loads the video before the two requests.
        idle();
        ShareInfo shown = share(VIDEO);
        // The second request arrives within 500 ms of the first and is dropped, with no second
        // AdActivity and no toast.
        ShareInfo dropped = share(VIDEO);
        assertTrue(adShown());
        assertFalse(adShown());
        assertEquals(0, ShadowToast.shownToastCount());
        // The player reports the video closed before its reward.
        delegate.onRewardedVideoAdOpened();
        delegate.onRewardedVideoAdClosed();
        Thread.sleep(3000);
        assertFalse(shown.succeeded || dropped.succeeded);
        // The error code passed here appears in the toast text after "errcode: ".
        delegate.onRewardedVideoAdFailedToLoad(3);
        assertEquals("加载广告失败，请检查网络环境！errcode: 3", ShadowToast.getTextOfLatestToast());
    }
}
