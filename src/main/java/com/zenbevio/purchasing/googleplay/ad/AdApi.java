/*
 * Lazily created singleton that drives rewarded videos and interstitials across Facebook, Vungle
 * and Unity Ads for a Unity game. initAd must run first. It stores the activity and listener,
 * starts Flurry and Facebook, and then a background thread posts three load messages 5 seconds
 * apart to a main-looper handler that initializes each network. checkCanPlay and showAd share a
 * 2-second guard flag against back-to-back plays. showVideo and showAd share two flags that record
 * the last network shown, so the next network is chosen in turn from one call to the next.
 */
package com.zenbevio.purchasing.googleplay.ad;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.absorb.absorbflurry.FlurryApiAbsorb;
import com.absorb.fbabsorb.FacebookAbsorb;
import com.zenbevio.purchasing.googleplay.ad.adfacebook.FacebookMgr;
import com.zenbevio.purchasing.googleplay.ad.adunity.UnityMgr;
import com.zenbevio.purchasing.googleplay.ad.advungle.VungleMgr;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.player.UnityPlayer;
import com.unity3d.services.ads.UnityAdsImplementation;

import java.util.HashMap;

import org.json.JSONObject;

public class AdApi {
    /**
     * Created on the first getInstance call and never reset in this class.
     */
    private static AdApi instance = null;

    private AdApi() {
    }

    public static AdApi getInstance() {
        if (instance == null) {
            instance = new AdApi();
        }
        return instance;
    }

    /**
     * Static and set only by the first initAd call; logInit, showVideo, showAd and the handler all
     * use it, so initAd must come first.
     */
    public static Activity mActivity = null;
    /**
     * Receives INITIALIZE_FAILED from checkCanPlay when no network is ready; it stays null until
     * initAd runs.
     */
    public IUnityAdsListener mCallback = null;

    /**
     * Makes initAd take effect once; later calls, even with another activity or listener, change
     * nothing.
     */
    private boolean isInit = false;

    public void initAd(Activity ac, IUnityAdsListener callBack) {
        if (!isInit) {
            Logger.i("initAd");
            isInit = true;

            mActivity = ac;
            mCallback = callBack;
            // Flurry and Facebook start at once on the calling thread, while the three ad networks
            // load later through the handler.
            FlurryApiAbsorb.flurryInit(mActivity);
            FacebookAbsorb.init(mActivity);
            // The sleeps run on a new thread so the UI thread is never blocked, and the handler
            // delivers each message on the main looper.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Load the ad networks one after another, 5 seconds apart
                    new Thread() {
                        public void run() {
                            try {
                                // Order is Facebook, then Vungle, then Unity; an interrupt during
                                // a sleep skips the remaining loads and only prints the stack
                                // trace.
                                GetHandler().sendEmptyMessage(LOAD_FACEBOOK);
                                Thread.sleep(5 * 1000);
                                GetHandler().sendEmptyMessage(LOAD_VUNGLE);
                                Thread.sleep(5 * 1000);
                                GetHandler().sendEmptyMessage(LOAD_UNITY);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            });
        }
    }

    /**
     * Reads the flurryApiKey entry from the app's manifest meta-data and only logs it; nothing is
     * stored, and a NameNotFoundException is just printed.
     */
    public void logInit() {
        try {
            ApplicationInfo appInfo = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
            String apiKey = appInfo.metaData.getString("flurryApiKey");
            Log.i("FlurryHelper", "flurryApiKey:" + apiKey);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for rewarded video. Readiness is checked with the passed activity, but showVideo
     * plays with the one stored by initAd. If Facebook video, Unity and Vungle are all not ready,
     * the listener gets INITIALIZE_FAILED. Otherwise a play starts only when the guard is clear:
     * this sets the guard and showVideo clears it 2 seconds later, so a second tap inside that
     * window only logs.
     */
    public void checkCanPlay(Activity ac) {
        if (!FacebookMgr.getInstance(ac).CanPlay(FacebookMgr.SHOW_VIDEO)
                && !isUnityReady()
                && !VungleMgr.getInstance(ac).CanPlay()) {
            // The placement reported is always rewardedVideo, whichever network was tried.
            mCallback.onUnityAdsError(UnityAds.UnityAdsError.INITIALIZE_FAILED, "rewardedVideo");
        } else {
            if (isShowAllAd) {
                Logger.i("防止连播，广告延迟2s后点击");
            } else {
                isShowAllAd = true;
                showVideo();
            }
        }
    }

    // Unity Ads counts as ready when either placement that showVideo plays is ready.
    private boolean isUnityReady() {
        return UnityAdsImplementation.isReady("rewardedVideo") || UnityAdsImplementation.isReady("video");
    }

    /**
     * lastShowFb and lastShowVungle record which network played last and decide which is tried
     * first next; showVideo and showAd both read and write them, so the two paths advance one
     * shared rotation.
     */
    private boolean lastShowFb = false;
    private boolean lastShowVungle = false;
    /**
     * True during a play's 2-second window; checkCanPlay and showAd test and set it, and a
     * background thread clears it.
     */
    private boolean isShowAllAd = false;
    /**
     * Does not test the guard itself, since checkCanPlay does so before calling it. With every
     * network ready and both flags false, plays cycle Facebook, Vungle, Facebook, Unity. Facebook
     * sets lastShowFb, and Vungle sets lastShowVungle and clears lastShowFb. The second Facebook
     * leaves lastShowVungle set, and with both flags set Unity goes first and clears both. A
     * network that is not ready is skipped for the next one in that branch's order; if none is
     * ready, nothing plays and no callback fires.
     */
    public void showVideo() {
        // Release the repeated-play guard after 2 seconds
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(2 * 1000);
                    isShowAllAd = false;
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
            }
        }.start();

        Logger.i("播放广告");
        // Facebook did not play last, so it is tried first.
        if (lastShowFb == false) {
            if (FacebookMgr.getInstance(mActivity).CanPlay(FacebookMgr.SHOW_VIDEO)) {
                FacebookMgr.getInstance(mActivity).ShowVideo();
                // lastShowVungle is left as it was, so after Vungle then Facebook both flags are
                // set and the next call tries Unity first.
                lastShowFb = true;
            } else if (lastShowVungle == true) {
                // Either named placement opens this branch, and each is checked on its own, so
                // both shows run when both are ready.
                if (isUnityReady()) {
                    Logger.i("播放广告UnityAds1");
                    if(UnityAdsImplementation.isReady("rewardedVideo")) {
                        UnityAdsImplementation.show(mActivity, "rewardedVideo");
                    }
                    if(UnityAdsImplementation.isReady("video")) {
                        UnityAdsImplementation.show(mActivity, "video");
                    }
                    // A Unity play clears both flags, so the next call starts again with Facebook.
                    lastShowVungle = false;
                    lastShowFb = false;
                } else if (VungleMgr.getInstance(mActivity).CanPlay()) {
                    VungleMgr.getInstance(mActivity).ShowVideo();
                    lastShowVungle = true;
                    lastShowFb = false;
                } else {
                    // This second Facebook check can pass only if Facebook became ready after the
                    // first check in this call.
                    if (FacebookMgr.getInstance(mActivity).CanPlay(FacebookMgr.SHOW_VIDEO)) {
                        FacebookMgr.getInstance(mActivity).ShowVideo();
                        lastShowFb = true;
                    }
                }
            } else {
                // Neither flag is set here, so the order is Vungle, Unity, Facebook.
                if (VungleMgr.getInstance(mActivity).CanPlay()) {
                    VungleMgr.getInstance(mActivity).ShowVideo();
                    lastShowVungle = true;
                    lastShowFb = false;
                } else {
                    if (isUnityReady()) {
                        Logger.i("播放广告UnityAds2");
                        if(UnityAdsImplementation.isReady("rewardedVideo")) {
                            UnityAdsImplementation.show(mActivity, "rewardedVideo");
                        }
                        if(UnityAdsImplementation.isReady("video")) {
                            UnityAdsImplementation.show(mActivity, "video");
                        }
                        lastShowVungle = false;
                        lastShowFb = false;
                    } else {
                        if (FacebookMgr.getInstance(mActivity).CanPlay(FacebookMgr.SHOW_VIDEO)) {
                            FacebookMgr.getInstance(mActivity).ShowVideo();
                            lastShowFb = true;
                        }
                    }
                }
            }
        } else {
            // Facebook played last, so Vungle goes first unless Vungle is also marked as last.
            if (lastShowVungle == false) {
                if (VungleMgr.getInstance(mActivity).CanPlay()) {
                    VungleMgr.getInstance(mActivity).ShowVideo();
                    lastShowVungle = true;
                    lastShowFb = false;
                } else {
                    if (isUnityReady()) {
                        Logger.i("播放广告UnityAds3");
                        if(UnityAdsImplementation.isReady("rewardedVideo")) {
                            UnityAdsImplementation.show(mActivity, "rewardedVideo");
                        }
                        if(UnityAdsImplementation.isReady("video")) {
                            UnityAdsImplementation.show(mActivity, "video");
                        }
                        lastShowVungle = false;
                        lastShowFb = false;
                    } else {
                        if (FacebookMgr.getInstance(mActivity).CanPlay(FacebookMgr.SHOW_VIDEO)) {
                            FacebookMgr.getInstance(mActivity).ShowVideo();
                            lastShowFb = true;
                        }
                    }
                }
            } else {
                // Both flags are set, so the order is Unity, Facebook, Vungle.
                if (isUnityReady()) {
                    Logger.i("播放广告UnityAds4");
                    if(UnityAdsImplementation.isReady("rewardedVideo")) {
                        UnityAdsImplementation.show(mActivity, "rewardedVideo");
                    }
                    if(UnityAdsImplementation.isReady("video")) {
                        UnityAdsImplementation.show(mActivity, "video");
                    }
                    lastShowVungle = false;
                    lastShowFb = false;
                } else {
                    if (FacebookMgr.getInstance(mActivity).CanPlay(FacebookMgr.SHOW_VIDEO)) {
                        FacebookMgr.getInstance(mActivity).ShowVideo();
                        lastShowFb = true;
                    } else if (VungleMgr.getInstance(mActivity).CanPlay()) {
                        VungleMgr.getInstance(mActivity).ShowVideo();
                        lastShowVungle = true;
                        lastShowFb = false;
                    }
                }
            }
        }
    }

    /**
     * Interstitial path, which sets its own 2-second guard. Only the first Facebook check uses
     * CanPlay(SHOW_AD) with ShowAd, and Unity plays go through UnityMgr rather than
     * UnityAdsImplementation.
     */
    public void showAd() {
        // Unlike showVideo, this tests and sets the shared guard itself, so a video started
        // through checkCanPlay also blocks an interstitial for 2 seconds, and the reverse.
        if (isShowAllAd) {
            Logger.i("防止连播，广告延迟2s后点击");
        } else {
            isShowAllAd = true;
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(2 * 1000);
                        isShowAllAd = false;
                    } catch (Exception e) {
                        Logger.printStackTrace(e);
                    }
                }
            }.start();

            Logger.i("播放广告");

            Logger.i("播放广告");
            // Branch order follows showVideo's and writes the same flags, so interstitials and
            // videos move the one shared rotation forward.
            if (lastShowFb == false) {
                if (FacebookMgr.getInstance(mActivity).CanPlay(FacebookMgr.SHOW_AD)) {
                    FacebookMgr.getInstance(mActivity).ShowAd();
                    lastShowFb = true;
                } else if (lastShowVungle == true) {
                    if (UnityMgr.getInstance(mActivity).CanPlay()) {
                        UnityMgr.getInstance(mActivity).ShowVideo();
                        lastShowVungle = false;
                        lastShowFb = false;
                    } else if (VungleMgr.getInstance(mActivity).CanPlay()) {
                        VungleMgr.getInstance(mActivity).ShowVideo();
                        lastShowVungle = true;
                        lastShowFb = false;
                    } else {
                        if (FacebookMgr.getInstance(mActivity).CanPlay(FacebookMgr.SHOW_AD)) {
                            FacebookMgr.getInstance(mActivity).ShowVideo();
                            lastShowFb = true;
                        }
                    }
                } else {
                    if (VungleMgr.getInstance(mActivity).CanPlay()) {
                        VungleMgr.getInstance(mActivity).ShowVideo();
                        lastShowVungle = true;
                        lastShowFb = false;
                    } else {
                        if (UnityMgr.getInstance(mActivity).CanPlay()) {
                            UnityMgr.getInstance(mActivity).ShowVideo();
                            lastShowVungle = false;
                            lastShowFb = false;
                        } else {
                            if (FacebookMgr.getInstance(mActivity).CanPlay(FacebookMgr.SHOW_AD)) {
                                FacebookMgr.getInstance(mActivity).ShowVideo();
                                lastShowFb = true;
                            }
                        }
                    }
                }
            } else {
                // This branch ignores lastShowVungle, so after Facebook the order is always
                // Vungle, Unity, Facebook, even when both flags are set.
                if (VungleMgr.getInstance(mActivity).CanPlay()) {
                    VungleMgr.getInstance(mActivity).ShowVideo();
                    lastShowVungle = true;
                    lastShowFb = false;
                } else {
                    if (UnityMgr.getInstance(mActivity).CanPlay()) {
                        UnityMgr.getInstance(mActivity).ShowVideo();
                        lastShowVungle = false;
                        lastShowFb = false;
                    } else {
                        if (FacebookMgr.getInstance(mActivity).CanPlay(FacebookMgr.SHOW_AD)) {
                            FacebookMgr.getInstance(mActivity).ShowVideo();
                            lastShowFb = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Message codes for the load handler; they only need to differ from one another.
     */
    private final int LOAD_FACEBOOK = 0x00001;
    private final int LOAD_VUNGLE = 0x00002;
    private final int LOAD_UNITY = 0x00003;
    private final int INIT = 0x00004;
    /**
     * Created lazily by GetHandler on the main looper, so each case runs on the main thread
     * whichever thread sent the message.
     */
    private Handler mHandler = null;
    private Handler GetHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case LOAD_FACEBOOK: {
                            // Only the Facebook case logs the Flurry key first; each case then
                            // hands that network's InitVideo to the activity's UI thread.
                            logInit();
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    FacebookMgr.getInstance(mActivity).InitVideo();
                                }
                            });
                            break;
                        }
                        case LOAD_VUNGLE: {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    VungleMgr.getInstance(mActivity).InitVideo();
                                }
                            });
                            break;
                        }
                        case LOAD_UNITY: {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UnityMgr.getInstance(mActivity).InitVideo();
                                }
                            });
                            break;
                        }
                        // Opens TestActivity from the stored activity; as the last case it needs
                        // no break before super.dispatchMessage.
                        case INIT:{
                            Log.i("devlog","跳转");
                            Intent intent = new Intent(mActivity,TestActivity.class);
                            mActivity.startActivity(intent);
                        }
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return mHandler;
    }

    /**
     * Calls UnitySendMessage on the IronSourceEvents object, so methodName must name a method on a
     * script attached to it; any exception is only printed.
     */
    private void sendUnityEvent(String methodName, String eventData) {
        try {
            Log.i("devlog","sendUnityEvent" + methodName);
            UnityPlayer.UnitySendMessage("IronSourceEvents", methodName, eventData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a JSON object string with the code stored as a string, e.g. code 3 and "no fill" give
     * error_code "3" and error_description "no fill". Key order can vary because a HashMap backs
     * it, and an exception leaves the returned string empty.
     */
    public String parseErrorToEvent(int code, String description) {
        String ret = "";
        HashMap mp = new HashMap();
        try {
            mp.put("error_code", String.valueOf(code));
            mp.put("error_description", description);
            ret = (new JSONObject(mp)).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

}
