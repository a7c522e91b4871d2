/*
 * Keeps one Facebook Audience Network rewarded video and one interstitial loaded, and forwards
 * rewarded-video events to the shared AdApi callback using Unity Ads event names and the fixed
 * name "rewardedVideo". InitVideo and InitAd create each ad and start its first load. After that,
 * the listeners schedule every reload through a main-looper handler, either at once, after 30
 * seconds or after 60 seconds, depending on the event. Callers check CanPlay before ShowVideo or
 * ShowAd, because both show methods do nothing while their ad is missing or not loaded.
 */
package com.zenbevio.purchasing.googleplay.ad.adfacebook;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.zenbevio.purchasing.googleplay.ad.AdApi;
import com.zenbevio.purchasing.googleplay.ad.Logger;
import com.unity3d.ads.UnityAds;

public class FacebookMgr {

    private static FacebookMgr _instance = null;
    private InterstitialAd interstitialAd; // fb插屏广告
    private RewardedVideoAd rewardedVideoAd; // fb视频广告

    private String fbVideoId = "YOUR_FB_REWARDED_VIDEO_PLACEMENT_ID"; // fb视频ad id

    private Activity mActivity = null;

    public static final int SHOW_VIDEO = 1;
    public static final int SHOW_AD = 2;

    private static final int MSG_LOAD_VIDEO = 4;
    private static final int MSG_LOAD_AD = 5;

    private String id = "";

    private FacebookMgr(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Only the activity from the first call is kept; later arguments are ignored. Every ad object
     * is built with that first activity.
     */
    public static FacebookMgr getInstance(Activity activity) {
        if (_instance == null) {
            _instance = new FacebookMgr(activity);
        }
        return _instance;
    }

    // 初始化视频广告
    public void InitVideo() {
        Logger.d("FB init");
        rewardedVideoAd = new RewardedVideoAd(mActivity, fbVideoId);
        rewardedVideoAd.setAdListener(videoAdListener);
        rewardedVideoAd.loadAd();
    }

    // 初始化插屏广告
    public void InitAd() {
        // placementId is declared further down, but as an instance field initializer it already
        // holds its value when this runs. RequestAd depends on this method having created
        // interstitialAd first.
        Logger.d("Facebook AD开始初始化:" + placementId);
        interstitialAd = new InterstitialAd(mActivity, placementId);
        interstitialAd.setAdListener(interstitialAdListener);
        interstitialAd.loadAd();
    }

    // 展示插屏广告
    public void ShowAd() {
        Logger.i("播放FB插屏广告");
        // This does nothing if InitAd never ran or the load has not finished. Unlike
        // CanPlay(SHOW_AD), it does not check whether the ad was invalidated.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    // 视频广告
    public void ShowVideo() {
        Logger.i("播放FB广告");
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            // An exception from show is logged and swallowed, and this method reports nothing
            // further for that attempt.
            try {
                rewardedVideoAd.show();
            } catch (Exception e) {
                Logger.printStackTrace(e);
            }
        }
    }

    /**
     * This destroys the old ad object and builds a fresh one rather than calling loadAd on it
     * again. It runs only from the handler, after a close or an error.
     */
    private void RequestVideo() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
        rewardedVideoAd = new RewardedVideoAd(mActivity, fbVideoId);
        rewardedVideoAd.setAdListener(videoAdListener);
        rewardedVideoAd.loadAd();
    }

    // fb 视频广告监听器
    RewardedVideoAdListener videoAdListener = new RewardedVideoAdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            Logger.d("onError:" + adError.getErrorMessage());
            // For the five listed codes the reload waits 60 seconds, so code 1001 posts
            // MSG_LOAD_VIDEO 60000 ms later. A code outside the list posts it immediately.
            if (adError.getErrorCode() == 1002 || adError.getErrorCode() == 1000 || adError.getErrorCode() == 1001 || adError.getErrorCode() == 2000 || adError.getErrorCode() == 2001) {
                GetHandler().sendEmptyMessageDelayed(MSG_LOAD_VIDEO, 60 * 1000);
            } else {
                GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO);
            }
            // The failure is reported as INITIALIZE_FAILED whatever the SDK code was, after the
            // reload has already been scheduled.
            if (AdApi.getInstance().mCallback != null) {
                AdApi.getInstance().mCallback.onUnityAdsError(UnityAds.UnityAdsError.INITIALIZE_FAILED, "rewardedVideo");
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Logger.d("onAdLoaded:" + ad.getPlacementId());
            if (AdApi.getInstance().mCallback != null) {
                // Readiness is reported under the fixed name "rewardedVideo", not the SDK
                // placement id.
                AdApi.getInstance().mCallback.onUnityAdsReady("rewardedVideo");
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            Logger.d("onAdClicked:" + ad.getPlacementId());
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            Logger.d("onFbRewardDisplayed:" + ad.getPlacementId());
            // The impression event is what the caller receives as the start of playback.
            if (AdApi.getInstance().mCallback != null) {
                AdApi.getInstance().mCallback.onUnityAdsStart("rewardedVideo");
            }
        }

        @Override
        public void onRewardedVideoCompleted() {
            Logger.i("发奖");
            if (AdApi.getInstance().mCallback != null) {
                // Completion is the reward signal. Closing the video afterwards only triggers the
                // reload below.
                AdApi.getInstance().mCallback.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.COMPLETED);
            }
        }

        @Override
        public void onRewardedVideoClosed() {
            // Each close starts a fresh load at once, so a later CanPlay(SHOW_VIDEO) can become
            // true again.
            GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO);
            if (AdApi.getInstance().mCallback != null) {
            }
        }
    };

    String placementId = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";// fb插屏广告位的id
    // fb插屏广告监听器
    InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
            // Interstitial ad displayed callback
            Logger.d("onInterstitialDisplayed:" + ad.getPlacementId());
            if (AdApi.getInstance().mCallback != null) {
            }
        }

        @Override
        public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
            Logger.d("onInterstitialDismissed:" + ad.getPlacementId());
            // After the interstitial is dismissed, the next load waits 30 seconds.
            GetHandler().sendEmptyMessageDelayed(MSG_LOAD_AD, 30 * 1000);
            if (AdApi.getInstance().mCallback != null) {
                Logger.i("发奖");
            }
        }

        @Override
        public void onError(com.facebook.ads.Ad ad, AdError adError) {
            // Ad error callback
            Logger.d("onError:" + ad.getPlacementId() + " , " + adError.getErrorCode() + " , " + adError.getErrorMessage());
            // Only these five codes schedule a retry, 60 seconds later. For any other code the
            // interstitial stays unloaded until something else posts MSG_LOAD_AD, such as CanPlay
            // finding it invalidated.
            if (adError.getErrorCode() == 1002
                    || adError.getErrorCode() == 1000
                    || adError.getErrorCode() == 1001
                    || adError.getErrorCode() == 2000
                    || adError.getErrorCode() == 2001) {
                GetHandler().sendEmptyMessageDelayed(MSG_LOAD_AD, 60 * 1000);
            }

        }

        @Override
        public void onAdLoaded(com.facebook.ads.Ad ad) {
            // Interstitial ad is loaded and ready to be displayed
            Logger.d("onAdLoaded:" + ad.getPlacementId());
            if (AdApi.getInstance().mCallback != null) {
            }

        }

        @Override
        public void onAdClicked(com.facebook.ads.Ad ad) {
            // Ad clicked callback
            Logger.d("onAdClicked:" + ad.getPlacementId());
        }

        @Override
        public void onLoggingImpression(com.facebook.ads.Ad ad) {
            // Ad impression logged callback
            Logger.d("onLoggingImpression:" + ad.getPlacementId());
        }
    };
    /**
     * This reuses the existing interstitial object, and does nothing if InitAd never ran.
     */
    private void RequestAd() {
        if (interstitialAd != null) {
           interstitialAd.loadAd();
        }
    }


    private Handler mHandler = null;
    /**
     * The handler is created on first use and bound to the main looper, so every reload runs on
     * the UI thread whichever thread posted it.
     */
    private Handler GetHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message message) {
                    // Messages are handled in dispatchMessage before calling super, so no
                    // handleMessage override is needed.
                    switch (message.what) {
                        case MSG_LOAD_VIDEO:
                            RequestVideo();
                            break;
                        case MSG_LOAD_AD:
                            RequestAd();
                            break;
                        default:
                            break;
                    }
                    super.dispatchMessage(message);
                }
            };
        }
        return mHandler;
    }

    /**
     * Returns false for an unknown type or an ad that was never created. For SHOW_AD, a loaded but
     * invalidated interstitial also returns false and queues an immediate reload, so a later call
     * can succeed.
     */
    public boolean CanPlay(int type) {
        boolean canplay = false;
        switch (type) {
            case SHOW_VIDEO:
                if (rewardedVideoAd != null) {
                    canplay = rewardedVideoAd.isAdLoaded();
                }
                break;
            case SHOW_AD:
                if (interstitialAd != null) {
                    canplay = interstitialAd.isAdLoaded();
                    if (canplay && interstitialAd.isAdInvalidated()) {
                        GetHandler().sendEmptyMessage(MSG_LOAD_AD);
                        canplay = false;
                    }
                }
                break;
            default:
                break;
        }
        return canplay;
    }

    public boolean isInstall(Context context, String packagename) {
        try {
            // Everything from the first '&' on is cut off, so "com.example.app&ref=x" is looked up
            // as "com.example.app".
            if (packagename.contains("&")) {
                packagename = packagename.substring(0, packagename.indexOf("&"));
            }
            // Any failure, such as a package that is not installed or a null name, ends in the
            // empty catch and returns false.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(packagename,
                    PackageManager.GET_ACTIVITIES);
            if (pInfo != null) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
}
