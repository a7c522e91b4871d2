/*
 * Starts the Unity Ads SDK once and plays video from one of two fixed placement names. Either
 * InitAd or InitVideo triggers initialization, and a shared flag turns every later call to either
 * one into a no-op. The listener given to the SDK logs its events. CanPlay and ShowVideo query
 * readiness directly from the SDK rather than tracking it here.
 */
package com.zenbevio.purchasing.googleplay.ad.adunity;

import android.app.Activity;

import com.zenbevio.purchasing.googleplay.ad.AdApi;
import com.zenbevio.purchasing.googleplay.ad.Logger;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityMgr {
    private boolean isInitUnity = false;

    private static UnityMgr Manager = null;
    private Activity mActivity = null;
    public static final int VIDEO = 1;
    public static final int AD= 2;
    private int curType; // 当前广告类型

    private UnityMgr(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Only the activity from the first call is kept, and that activity is the one passed to the
     * SDK at initialization.
     */
    public static UnityMgr getInstance(Activity activity) {
        if (Manager == null) {
            Manager = new UnityMgr(activity);

        }
        return Manager;
    }

    // 初始化unity广告
    public void InitAd() {
        // isInitUnity is set before initializing, so calling InitAd after InitVideo, or either one
        // twice, never initializes the SDK again.
        if (!isInitUnity) {
            isInitUnity = true;
            initUnityAd2(AD);
        }
    }

    public void InitVideo() {
        if (!isInitUnity) {
            isInitUnity = true;
            initUnityAd2(VIDEO);
        }
    }

    private void initUnityAd2(int type) {
        initUnityAd(type);

    }

    private void initUnityAd(final int type) {
        Logger.d("Unity init");
        // The listener is registered together with the game id, and its events are logged with the
        // placement name or the finish state.
        UnityAds.initialize(mActivity, "YOUR_UNITY_GAME_ID", new IUnityAdsListener() {
            @Override
            public void onUnityAdsStart(String s) {
                Logger.i("Unity onUnityAdsStart=" + s);
                if (AdApi.getInstance().mCallback != null) {
                }
            }

            @Override
            public void onUnityAdsReady(String s) {
                Logger.i("Unity onUnityAdsReady=" + s);
                if (AdApi.getInstance().mCallback != null) {
                }
            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                Logger.i("Unity onUnityAdsFinish=" + finishState);
                switch (finishState) {
                    case SKIPPED: {
                        if (AdApi.getInstance().mCallback != null) {
                        }
                        break;
                    }
                    case ERROR: {
                        if (AdApi.getInstance().mCallback != null) {
                        }
                        break;
                    }
                    case COMPLETED: {
                        if (AdApi.getInstance().mCallback != null) {
                        }
                    }
                    break;
                    default:
                        break;
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
                Logger.i("Unity onUnityAdsError=" + message + "errorCode :" + message);
                if (AdApi.getInstance().mCallback != null) {
                }
            }
        });
    }

    // 展示unity广告/广告视频
    public void ShowVideo() {
        Logger.i("播放unity广告");
        // "rewardedVideo" is tried first, and "video" only when the first is not ready. If neither
        // is ready nothing is shown. Playback uses AdApi's activity, not the one held here.
        if (UnityAds.isReady("rewardedVideo")) {
            UnityAds.show(AdApi.mActivity, "rewardedVideo");
        }else if (UnityAds.isReady("video")) {
            UnityAds.show(AdApi.mActivity, "video");
        }
    }

    public boolean CanPlay() {
        // Checks the same two named placements that ShowVideo plays.
        boolean isReady = UnityAds.isReady("rewardedVideo") || UnityAds.isReady("video");
        Logger.i("unity广告canplay:" + isReady);
        return isReady;
    }

}
