/*
 * Initializes the Vungle SDK and plays rewarded video from two fixed placements, reporting results
 * to the shared AdApi callback under Unity Ads event names and the name "rewardedVideo". InitVideo
 * starts the SDK. The first auto-cache notification then loads both placements, and each end of
 * playback reloads the placement just shown. CanPlay also acts as a trigger: when no placement is
 * playable, it requests loads for all of them. Reloads and delayed re-initialization go through a
 * main-looper handler, while the loads themselves run on the activity's UI thread.
 */
package com.zenbevio.purchasing.googleplay.ad.advungle;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenbevio.purchasing.googleplay.ad.AdApi;
import com.zenbevio.purchasing.googleplay.ad.Logger;
import com.unity3d.ads.UnityAds;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleMgr {

    private static VungleMgr Instance = null;
    private Activity mActivity = null;

    private static final int MSG_LOAD_VIDEO = 1;
    private static final int MSG_LOAD_VIDEO_AD = 2;
    private static final int MSG_LOAD_VIDEO_AD_ERROR = 5;
    private static final int MSG_INIT = 6;

    /**
     * Holds the placement id of the last playAd call, so the handler can reload that same
     * placement once playback ends. It stays empty until ShowVideo plays something.
     */
    private static String showId = "";
    /**
     * Set on the first auto-cache notification, so the load of every placement is posted only once
     * per instance.
     */
    private boolean isLoadRewarderVideo = false;

    private String vungleId = "YOUR_VUNGLE_APP_ID"; // vungle id
    private String[] VideoPlacementList = {"YOUR_VUNGLE_REWARDED_PLACEMENT_ID", "YOUR_VUNGLE_DEFAULT_PLACEMENT_ID"};

    private AdConfig globalAdConfig = new AdConfig();

    private VungleMgr(Activity activity) {
        this.mActivity = activity;
    }

    public static VungleMgr getInstance(Activity activity) {
        if (Instance == null) {
            Instance = new VungleMgr(activity);

        }
        return Instance;
    }

    private void initVungleAd() {
        try {
            // Initialization uses the application context, not the activity. The callbacks below
            // may call this method again.
            Vungle.init(vungleId, mActivity.getApplicationContext(), new InitCallback() {
                @Override
                public void onSuccess() {
                    Logger.i("vungle init success");
                }

                @Override
                public void onError(Throwable throwable) {
                    try {
                        Logger.i("vungle error:" + throwable.toString());
                        VungleException ve = (VungleException) throwable;
                        // Only exception code 9 retries init, 60 seconds later. A throwable that
                        // is not a VungleException fails the cast and is only logged.
                        if (ve.getExceptionCode() == 9) {
                            GetHandler().sendEmptyMessageDelayed(MSG_INIT, 60 * 1000);
                        }
                    } catch (Exception e) {
                        Logger.printStackTrace(e);
                    }
                }

                @Override
                public void onAutoCacheAdAvailable(String s) {
                    Logger.i("vungle CacheAd:" + s);
                    // Every auto-cache notification reports readiness, but only the first one also
                    // posts MSG_LOAD_VIDEO.
                    if (AdApi.getInstance().mCallback != null) {
                        Logger.i("初始化成功");
                        AdApi.getInstance().mCallback.onUnityAdsReady("rewardedVideo");
                    }
                    if (!isLoadRewarderVideo) {
                        isLoadRewarderVideo = true;
                        GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO);
                    }
                }
            });

        } catch (Exception e) {
            // Exceptions from init are logged, while Errors are caught without logging, so nothing
            // thrown here reaches InitVideo's own catch blocks.
            Logger.printStackTrace(e);
        } catch (Error e) {
        }
    }

    // vungle初始化
    public void InitVideo() {
        try {
            initVungleAd();
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } catch (Error e) {
        }
    }

    // 播放视频广告
    public void ShowVideo() {
        Logger.i("播放vungle激励视频广告");
        String placementId = "";
        try {
            // Returns without playing, and without any callback event, when there are no
            // placements or the SDK has not finished initializing.
            if (VideoPlacementList == null || VideoPlacementList.length <= 0) {
                return;
            }
            if (! Vungle.isInitialized()) {
                return;
            }
            // getPlacementId returns "" when nothing is playable. In that case nothing is played
            // and showId keeps its previous value.
            placementId = getPlacementId();
            if (!"".equals(placementId) ) {
                Logger.i("Vungle PLACEMENT_ID=" + placementId);
                // showId is stored before playAd so that the end callback reloads this placement.
                showId = placementId;
                Vungle.playAd(placementId, null, vunglePlayAdCallback);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } catch (Error e) {
        }
    }

    /**
     * Placements are scanned in list order and the first playable one is returned. If the rewarded
     * placement is not cached but the default one is, the default id comes back; if neither is
     * cached, the result is "".
     */
    private String getPlacementId() {
        for (String placementID : VideoPlacementList) {
            if (Vungle.canPlayAd(placementID) && Vungle.isInitialized()) {
                return placementID;
            }
        }
        return "";
    }

    // vungle是否可以播放广告
    public boolean CanPlay() {
        boolean isOk = false;
        // An empty app id or an empty placement list skips the check and falls through to a
        // reload.
        if (!"".equals(vungleId) && VideoPlacementList != null && VideoPlacementList.length > 0) {
            for (String placementId : VideoPlacementList) {
                if (Vungle.canPlayAd(placementId)) {
                    if (Vungle.isInitialized()) {
                        isOk = true;
                    }
                }
            }
        }
        if (isOk) {
            return true;
        }
        // When no placement is playable, every call triggers a fresh load of all placements, so
        // repeated CanPlay polling keeps requesting ads.
        RequestVungleVideos();
        return false;
    }
    public void RequestVungleVideos() {
        // Does nothing without an activity. Each placement is loaded on the UI thread with the
        // same callback, so readiness and errors arrive once per placement.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (globalAdConfig != null) {
                        globalAdConfig.setMuted(true);
                    }
                    for (String id: VideoPlacementList) {
                        Vungle.loadAd(id, vungleLoadAdCallback);
                    }

                }
            });
        }
    }

    private final LoadAdCallback vungleLoadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String s) {
            Logger.i("onAdLoad vungle id = " + s);
            // Every successful load of any placement is reported as the same "rewardedVideo"
            // readiness event.
            if (AdApi.getInstance().mCallback != null) {
                AdApi.getInstance().mCallback.onUnityAdsReady("rewardedVideo");
            }
        }

        @Override
        public void onError(String s, Throwable throwable) {
            try {
                Logger.i("vungle error:" + throwable.toString());
                // Exception code 9 re-initializes at once here, unlike the 60-second delay used
                // when init itself fails. The error is then reported as INITIALIZE_FAILED. A
                // throwable that is not a VungleException skips both steps and is only logged.
                VungleException ve = (VungleException) throwable;
                if (ve.getExceptionCode() == 9) {
                    initVungleAd();
                }
                if (AdApi.getInstance().mCallback != null) {
                    AdApi.getInstance().mCallback.onUnityAdsError(UnityAds.UnityAdsError.INITIALIZE_FAILED, "rewardedVideo");
                }
            } catch (ClassCastException e) {
                Logger.i(e.getMessage());
            }catch (Error e) {
            }

        }
    };

    private final PlayAdCallback vunglePlayAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String s) {
            Logger.i("Vungle开始");
            if (AdApi.getInstance().mCallback != null) {
                AdApi.getInstance().mCallback.onUnityAdsStart("rewardedVideo");
            }
        }

        @Override
        public void onAdEnd(String s, boolean completed, boolean isCTAClicked) {
            // completed chooses COMPLETED or SKIPPED. A click on the call-to-action before the end
            // also finishes as SKIPPED, so each play gives one finish event.
            if (completed) {
                if (AdApi.getInstance().mCallback != null) {
                    Logger.i("Vungle发奖");
                    AdApi.getInstance().mCallback.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.COMPLETED);
                }
            } else if (!isCTAClicked) {
                if (AdApi.getInstance().mCallback != null) {
                    AdApi.getInstance().mCallback.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.SKIPPED);
                }
            }

            if (isCTAClicked && !completed) {
                if (AdApi.getInstance().mCallback != null) {
                    AdApi.getInstance().mCallback.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.SKIPPED);
                }
            }
            // After any end of playback, the handler reloads the placement stored in showId.
            GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO_AD);
        }

        @Override
        public void onError(String s, Throwable throwable) {
            Logger.i("vungle error:" + throwable.toString());

            try {
                // Code 9 re-initializes the SDK. A throwable that is not a VungleException lands
                // in the ClassCastException handler and is only logged.
                VungleException ve = (VungleException) throwable;
                if (ve.getExceptionCode() == 9) {
                    initVungleAd();
                }
                if (AdApi.getInstance().mCallback != null) {
                }
            } catch (ClassCastException e) {
                Logger.i(e.getMessage());
            }

        }
    };

    /**
     * Loads one placement again. An empty id, as before anything has been shown, is ignored.
     */
    private void RequestNextVideo(String id) {
        if (!"".equals(id)) {
            Vungle.loadAd(id, vungleLoadAdCallback);
        }
    }


    private Handler mHandler = null;
    /**
     * The handler is created on first use on the main looper, and every message code is handled in
     * dispatchMessage before super.
     */
    private Handler GetHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message message) {
                    switch (message.what) {
                        case MSG_LOAD_VIDEO:
                            RequestVungleVideos();
                            break;
                        case MSG_LOAD_VIDEO_AD:
                            RequestNextVideo(showId);
                            break;
                        case MSG_INIT:
                            initVungleAd();
                            break;
                        case MSG_LOAD_VIDEO_AD_ERROR:
                            // MSG_LOAD_VIDEO_AD_ERROR expects the placement id to arrive as a
                            // String in message.obj.
                            String placementId = (String) message.obj;
                            RequestNextVideo(placementId);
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
}
