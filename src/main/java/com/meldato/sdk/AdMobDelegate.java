/*
 * Connects ThirdDelegate share requests to Google Mobile Ads banner, interstitial and rewarded
 * video ads. onApplication starts the SDK and creates the app-open manager. onActivity must run
 * before any show call, because init() and every ad object are built from mActivity. onShare
 * stores the request in mShareInfo and picks showBanner, showVideo or showInterstitial from its
 * JSON "title". The first show call runs init(), which creates all the ad objects. Success is
 * reported back on the stored request through delaySendShareSuccess when an interstitial closes,
 * or when a rewarded video closes after onRewarded fired.
 */
package com.meldato.sdk;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.meldato.third.ShareInfo;
import com.meldato.third.ThirdDelegate;
import com.meldato.third.ThirdShareInterface;

import java.util.Date;
import java.util.Random;

public class AdMobDelegate extends ThirdDelegate implements ThirdShareInterface, RewardedVideoAdListener {
	private static final String APP_ID = "YOUR_ADMOB_APP_ID";
	private static final String TAG = "admob";
	private Activity mActivity;
	private RewardedVideoAd mRewardedVideoAd;
	private InterstitialAd mInterstitialAd;
	private InterstitialAd mInterstitialAdDaySign;
	private RelativeLayout mLayout;
	private AdView mAdView;
	private ShareInfo mShareInfo;
	/**
	 * Ratio of screen height to a 1280 px reference, set in onActivity and used only to scale the
	 * "mid" banner's top margin.
	 */
	private double mScaleY;

	private AppOpenManager mAppOpenManager;
	final String BANNER_DDZ_END = "YOUR_BANNER_AD_UNIT_ID";
	final String BANNER_DYJ_FOLD = "YOUR_BANNER_AD_UNIT_ID";
	final String BANNER_DDZ_EARN = "YOUR_BANNER_AD_UNIT_ID";

	final String VIDEO_BANKRUPT = "YOUR_VIDEO_BANKRUPT_AD_UNIT_ID";
	final String VIDEO_DAY_SIGN = "YOUR_VIDEO_DAY_SIGN_AD_UNIT_ID";
	final String VIDEO_LUCKY_WHEEL = "YOUR_VIDEO_LUCKY_WHEEL_AD_UNIT_ID";
	final String VIDEO_ADVERTISE = "YOUR_VIDEO_ADVERTISE_AD_UNIT_ID";
	final String VIDEO_CAISHEN = "YOUR_VIDEO_CAISHEN_AD_UNIT_ID";

	final String INTER_ROUND_BOX = "YOUR_INTER_ROUND_BOX_AD_UNIT_ID";
	final String INTER_DAY_SIGN = "YOUR_INTER_DAY_SIGN_AD_UNIT_ID";


	/**
	 * Makes init() run its setup once; every show method calls init() first.
	 */
	private boolean mInited = false;
	/**
	 * Set when a video is requested before one is loaded, so that onRewardedVideoAdLoaded shows it
	 * as soon as it arrives and then clears the flag.
	 */
	private boolean mIsPreloadShow = false;
	/**
	 * Cleared when a video opens, set by onRewarded and consumed on close, so only a video closed
	 * after earning its reward reports share success.
	 */
	private boolean mVideoRewarded = false;

	/**
	 * Starts the SDK with a completion listener that does nothing. AppOpenManager registers itself
	 * for lifecycle callbacks in its constructor, so creating it here is enough to enable app-open
	 * ads.
	 */
	@Override
	public void onApplication(final Application application) {
		MobileAds.initialize(application,
				new OnInitializationCompleteListener() {
					@Override
					public void onInitializationComplete(InitializationStatus status) {
					}
				});


		mAppOpenManager = new AppOpenManager(application);
	}

	/**
	 * Example: a display 1920 px high gives mScaleY = 1920 / 1280.0 = 1.5.
	 */
	@Override
	public void onActivity(Activity activity) {
		mActivity = activity;
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScaleY = dm.heightPixels / 1280.0;
	}

	@Override
	public void onDestroy(Activity activity) {

	}

	/**
	 * Builds the round-box and day-sign interstitials, the rewarded video ad, the overlay layout
	 * and the banner view. Both interstitials and the video start loading here. The banner only
	 * loads when showBanner runs. mActivity must already be set.
	 */
	private void init() {
		if(mInited) return;
		mInited = true;

		// Keeps the screen on while this activity's window is visible.
		mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		MobileAds.initialize(mActivity, APP_ID);

		mInterstitialAd = new InterstitialAd(mActivity);
		mInterstitialAd.setAdUnitId(INTER_ROUND_BOX);
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Code to be executed when an ad finishes loading.
				Log.e(TAG, "mInterstitialAd:, className: "+mInterstitialAd.getResponseInfo().getMediationAdapterClassName());
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// Code to be executed when an ad request fails.
				Log.e(TAG, "mInterstitialAd:" + "onAdFailedToLoad, error code: "+errorCode);
			}

			// Reloads at once so the next showInterstitial finds an ad ready. Success is sent only
			// if a share request is pending.
			@Override
			public void onAdClosed() {
				mInterstitialAd.loadAd(new AdRequest.Builder().build());

				if (mShareInfo != null) {
					delaySendShareSuccess();
				}
			}
		});

		//初始化签到的Interstitial view
		mInterstitialAdDaySign = new InterstitialAd(mActivity);
		mInterstitialAdDaySign.setAdUnitId(INTER_DAY_SIGN);
		mInterstitialAdDaySign.loadAd(new AdRequest.Builder().build());
		mInterstitialAdDaySign.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Code to be executed when an ad finishes loading.
				Log.e(TAG, "mInterstitialAdDaySign:, className: "+mInterstitialAdDaySign.getResponseInfo().getMediationAdapterClassName());
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// Code to be executed when an ad request fails.
				Log.e(TAG, "mInterstitialAd:" + "onAdFailedToLoad, error code: "+errorCode);
			}

			@Override
			public void onAdClosed() {
				mInterstitialAdDaySign.loadAd(new AdRequest.Builder().build());

				if (mShareInfo != null) {
					delaySendShareSuccess();
				}
			}
		});

		// This class is the rewarded video listener, so the onRewarded* methods below receive its
		// events.
		mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mActivity);
		mRewardedVideoAd.setRewardedVideoAdListener(this);
		loadVideoAd();

		// A full-screen RelativeLayout placed over the activity's content. The banner lives in it,
		// and showBanner positions the banner with layout rules.
		mLayout = new RelativeLayout(mActivity);
		RelativeLayout.LayoutParams layoutparam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mActivity.addContentView(mLayout,layoutparam);

		//初始化banner ad
		mAdView = new AdView(mActivity);
		mAdView.setAdSize(AdSize.BANNER);
		mAdView.setAdUnitId(BANNER_DDZ_END);
		mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Code to be executed when an ad finishes loading.
				Log.e(TAG, "onAdLoaded, className: "+mAdView.getResponseInfo().getMediationAdapterClassName());
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// Code to be executed when an ad request fails.
				Log.e(TAG, "onAdFailedToLoad");
			}

			@Override
			public void onAdOpened() {
				// Code to be executed when an ad opens an overlay that
				// covers the screen.
				Log.e(TAG, "onAdOpened");
			}

			@Override
			public void onAdClicked() {
				// Code to be executed when the user clicks on an ad.
				Log.e(TAG, "onAdClicked");
			}

			@Override
			public void onAdLeftApplication() {
				// Code to be executed when the user has left the app.
				Log.e(TAG, "onAdLeftApplication");
			}

			@Override
			public void onAdClosed() {
				// Code to be executed when when the user is about to return
				// to the app after tapping on an ad.
				Log.e(TAG, "onAdClosed");
				// Removing the banner here lets showBanner add it again later without it already
				// having a parent.
				if (mAdView != null) {
					if (mLayout != null) {
						mLayout.removeView(mAdView);
					}
				}
			}

			@Override
			public void onAdImpression(){
				Log.e(TAG, "onAdImpression");
			}
		});
	}

	/**
	 * "day_sign" picks the sign-in interstitial; any other value picks the round-box one. If the
	 * chosen ad isn't loaded, a toast is shown and a new load is requested.
	 */
	private void showInterstitial(String args) {
		init();

		InterstitialAd interstitialAd = mInterstitialAd;
		if (args.trim().equals("day_sign")) {
			interstitialAd = mInterstitialAdDaySign;
		}
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			Toast.makeText(mActivity, "广告未加载完成，请稍后再试！", Toast.LENGTH_SHORT).show();
			interstitialAd.loadAd(new AdRequest.Builder().build());
		}
	}

	/**
	 * The banner is removed first so it is never added twice, since Android's addView fails on a
	 * view that already has a parent. "close" only removes it. A url of "dyj_fold" forces the
	 * "bottom" position. An args value other than top, bottom or mid leaves the banner detached,
	 * but a load is still requested.
	 */
	private void showBanner(String args, String url) {
		init();

		mLayout.removeView(mAdView);
		if (args.trim().equals("close")) {
			return;
		}
		//DYJ固定一个广告位置：底部
		if (url.trim().equals("dyj_fold")) {args = "bottom";}
		if (args.trim().equals("top")) {
			RelativeLayout.LayoutParams params = new 	RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 5, 5, 5);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			mLayout.addView(mAdView, params);
		} else if (args.trim().equals("bottom")) {
			RelativeLayout.LayoutParams params = new 	RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 5, 5, 5);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mLayout.addView(mAdView, params);
		} else if (args.trim().equals("mid")) {
			RelativeLayout.LayoutParams params = new 	RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The top margin scales with screen height. With mScaleY = 1.5 it is (int)(180 * 1.5)
			// = 270 px.
			params.setMargins(5, (int)(180 * mScaleY), 5, 5);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			mLayout.addView(mAdView, params);
		}

		mAdView.loadAd(new AdRequest.Builder().build());

	}

	/**
	 * Loads run on the UI thread. Each load picks one of the four video unit ids with equal
	 * chance.
	 */
	private void loadVideoAd() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 多个广告ID, 通过随机数决定使用哪一个广告id
				String[] adUnits = new String[4];
				adUnits[0] = VIDEO_LUCKY_WHEEL;
				adUnits[1] = VIDEO_BANKRUPT;
				adUnits[2] = VIDEO_ADVERTISE;
				adUnits[3] = VIDEO_CAISHEN;

				Random random = new Random();
				// nextInt(4) returns 0 to 3, so every entry of adUnits can be chosen.
				int index = random.nextInt(adUnits.length);
				mRewardedVideoAd.loadAd(adUnits[index], new AdRequest.Builder().build());
			}
		});
	}

	/**
	 * Time of the last video request that was let through, in epoch milliseconds, used to drop
	 * repeat taps.
	 */
	private long lastTime = 0;
	private long currTime = 0;
	private void showVideo(String args) {
		init();
		currTime = new Date().getTime();
		// Example: with lastTime = 10000 and a call at 10300, the difference is 300 < 500, so the
		// call is logged and ignored. lastTime stays 10000, so calls keep being dropped until
		// 10500.
		if(currTime - lastTime < 500) {
			Log.e(TAG, "两次看视频间隔太短，diffTime:" + (currTime - lastTime));
			return;
		}
		lastTime = currTime;

		if (mRewardedVideoAd.isLoaded()) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mRewardedVideoAd.show();
				}
			});
		} else {
			// The show is deferred: mIsPreloadShow makes onRewardedVideoAdLoaded call show() when
			// this load finishes.
			Toast.makeText(mActivity, "广告来的有点迟，晚点再试试吧！", Toast.LENGTH_SHORT).show();
			mIsPreloadShow = true;
			loadVideoAd();
 		}
	}

	/**
	 * Reads shareJson keys "title", "content" and, for banners only, "url". Any title other than
	 * "banner" or "video" leads to an interstitial. A missing key or any other exception is only
	 * logged, and the method returns true in every case.
	 */
	@Override
	public boolean onShare(ShareInfo shareInfo) {
		Log.e(TAG, "shareInfo:"+shareInfo.shareJson.toString());
		mShareInfo = shareInfo;
		try{
			if (shareInfo.shareJson.getString("title").trim().equals("banner")) {
				Log.e(TAG, "admobbanner ad displayed");
				showBanner(shareInfo.shareJson.getString("content"), shareInfo.shareJson.getString("url"));
			} else if (shareInfo.shareJson.getString("title").trim().equals("video")) {
				showVideo(shareInfo.shareJson.getString("content"));
			}
			else {
				showInterstitial(shareInfo.shareJson.getString("content"));
			}
		}catch(Exception e){
			Log.e(TAG, "exception occurs: "+ e.toString());
		}
		return true;
	}

	@Override
	public String getSDKName() {
		return "admob";
	}

	@Override
	public boolean isShareDis() {
		return true;
	}

	@Override
	public String getSDKVersion() {
		return "1.1.0";
	}


	@Override
	public void onRewardedVideoAdLoaded() {
		Log.e(TAG, "onRewardedVideoAdLoaded, className: "+mRewardedVideoAd.getResponseInfo().getMediationAdapterClassName());
		// The flag is cleared after show() is posted, so one deferred request shows at most one
		// video.
		if (mIsPreloadShow) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mRewardedVideoAd.show();
				}
			});
			mIsPreloadShow = false;
		}
	}

	@Override
	public void onRewardedVideoAdOpened() {
		// Resetting at open stops a reward left over from an earlier video from counting for this
		// one.
		mVideoRewarded = false;
		Log.e(TAG, "onRewardedVideoAdOpened");
	}

	@Override
	public void onRewardedVideoStarted() {
		Log.e(TAG, "onRewardedVideoStarted");
		// Starts loading the next video while this one plays, so one can be ready by the time it
		// closes.
		loadVideoAd();
	}

	@Override
	public void onRewardedVideoAdClosed() {
		Log.e(TAG, "onRewardedVideoAdClosed");

		if (mVideoRewarded) {
			mVideoRewarded = false;
			if (mShareInfo != null) {
				Log.e(TAG, "delaySendShareSuccess");
				delaySendShareSuccess();
			}
		}

		// Requests a new video only if none is loaded, for example when the load started in
		// onRewardedVideoStarted failed.
		if (!mRewardedVideoAd.isLoaded()) {
			loadVideoAd();
		}
	}

	@Override
	public void onRewarded(RewardItem rewardItem) {
		Log.e(TAG, "onRewarded");
		mVideoRewarded = true;
	}

	@Override
	public void onRewardedVideoAdLeftApplication() {
		Log.e(TAG, "onRewardedVideoAdLeftApplication");
	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int i) {
		Log.e(TAG, "onRewardedVideoAdFailedToLoad");
		// Shows a short toast that includes the SDK error code. No retry is made here.
		Toast.makeText(mActivity, "加载广告失败，请检查网络环境！errcode: " + i, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onRewardedVideoCompleted() {
		Log.e(TAG, "onRewardedVideoCompleted");
	}

	/**
	 * No-op without a pending share. The request is taken when the ad closes, so shareSucceed() is
	 * called 2 seconds later, on a background thread, for the request that earned it.
	 */
	private void delaySendShareSuccess() {
		final ShareInfo shareInfo = mShareInfo;
		if (shareInfo == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					shareInfo.shareSucceed();
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		}).start();
	}
}
