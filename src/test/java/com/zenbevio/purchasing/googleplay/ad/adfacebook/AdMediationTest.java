/*
 * Exercises the ad mediation in one process. The shared listener records what the game would hear
 * into heard. plays() rebuilds which network actually showed an ad from the devlog lines the
 * managers write. waitFor polls in real time while idling the main looper. Test a's initAd sets
 * the activity and callback that AdApi keeps. Later tests reach that activity through
 * AdApi.mActivity and rely on a's loads having finished.
 */
package com.zenbevio.purchasing.googleplay.ad.adfacebook;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.AdError;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.zenbevio.purchasing.googleplay.ad.AdApi;
import com.zenbevio.purchasing.googleplay.ad.adunity.UnityMgr;
import com.zenbevio.purchasing.googleplay.ad.advungle.VungleMgr;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * AdApi and the network managers are process-wide and keep the first initAd's activity and
 * callback, so these tests run in name order, each going on from the state the last one left.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdMediationTest {
    /**
     * Static because AdApi keeps the one listener from test a, and it must write to the same list
     * in every test; forgetHeard empties the list before each test.
     */
    private static final List<String> heard = new ArrayList<>();
    private static final IUnityAdsListener callback = new IUnityAdsListener() {
        @Override
        public void onUnityAdsReady(String placementId) {
            heard.add("ready");
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            heard.add("start");
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            heard.add("finish " + result);
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String placementId) {
            heard.add("error " + error);
        }
    };

    @Before
    public void forgetHeard() {
        heard.clear();
    }

    // The plays that reached an ad network, in order, read off the managers' log.
    private static List<String> plays() {
        // Each manager's start-of-play line maps to one entry. Unity's line carries its placement,
        // which is appended, giving for example "unity rewardedVideo".
        List<String> plays = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("devlog")) {
            if (item.msg.startsWith("onFbRewardDisplayed:")) {
                plays.add("facebook");
            } else if (item.msg.startsWith("onInterstitialDisplayed:")) {
                plays.add("facebook interstitial");
            } else if (item.msg.equals("Vungle开始")) {
                plays.add("vungle");
            } else if (item.msg.startsWith("Unity onUnityAdsStart=")) {
                plays.add("unity " + item.msg.substring("Unity onUnityAdsStart=".length()));
            }
        }
        return plays;
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Checks every 50 ms for up to 15 s, idling the main looper each round so posted callbacks
     * run. It fails if the condition is still false, and otherwise returns the milliseconds
     * waited, which the tests compare with 4_000.
     */
    private static long waitFor(BooleanSupplier condition) throws InterruptedException {
        long start = System.currentTimeMillis();
        while (!condition.getAsBoolean() && System.currentTimeMillis() - start < 15_000) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
        return System.currentTimeMillis() - start;
    }

    @Test
    public void a_initAdLoadsTheNetworksFiveSecondsApartAndNothingReadyFails() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdApi.getInstance().initAd(activity, callback);
        // initAd starts both analytics stubs, each writing one line under its own tag, so the
        // total is 2.
        assertEquals(2, ShadowLog.getLogsForTag("FlurryApiAbsorb").size() + ShadowLog.getLogsForTag("FacebookAbsorb").size());

        // Nothing has loaded yet, so the tap reaches the game as an INITIALIZE_FAILED error and no
        // network plays.
        AdApi.getInstance().checkCanPlay(activity);
        assertEquals("error INITIALIZE_FAILED", heard.get(heard.size() - 1));
        assertEquals(List.of(), plays());

        heard.clear();
        FacebookMgr facebook = FacebookMgr.getInstance(activity);
        waitFor(() -> facebook.CanPlay(FacebookMgr.SHOW_VIDEO));
        assertEquals(List.of("ready"), heard);
        assertEquals("flurryApiKey:YOUR_FLURRY_API_KEY", ShadowLog.getLogsForTag("FlurryHelper").get(0).msg);
        assertFalse(Vungle.isInitialized());
        // Vungle is still uninitialized after Facebook is ready, and both it and Unity Ads take
        // more than 4000 ms to become ready, which shows the stagger between loads.
        assertTrue(waitFor(Vungle::isInitialized) > 4_000);
        assertFalse(UnityAds.isReady("rewardedVideo"));
        assertTrue(waitFor(() -> UnityAds.isReady("rewardedVideo")) > 4_000);
    }

    @Test
    public void b_checkCanPlayThenShowVideoRotateFacebookVungleFacebookUnity() {
        AdApi ads = AdApi.getInstance();
        ads.checkCanPlay(AdApi.mActivity);
        ads.checkCanPlay(AdApi.mActivity);
        assertEquals(List.of("facebook"), plays());
        idle();

        // Right after this show Vungle has no playable ad; it becomes playable only after the main
        // looper is idled.
        ads.showVideo();
        assertFalse(Vungle.canPlayAd("YOUR_VUNGLE_REWARDED_PLACEMENT_ID"));
        idle();
        assertTrue(Vungle.canPlayAd("YOUR_VUNGLE_REWARDED_PLACEMENT_ID"));

        ads.showVideo();
        idle();
        ads.showVideo();
        // Five plays produce only three start and three COMPLETED finish callbacks, so not every
        // play is reported to the game.
        assertEquals(List.of("facebook", "vungle", "facebook", "unity rewardedVideo", "unity video"), plays());
        assertEquals(3, Collections.frequency(heard, "start"));
        assertEquals(3, Collections.frequency(heard, "finish COMPLETED"));
    }

    @Test
    public void c_showAdPlaysTheLoadedInterstitialOnceAndReloadsIt30sLater() throws Exception {
        Thread.sleep(2_500);
        FacebookMgr facebook = FacebookMgr.getInstance(AdApi.mActivity);
        facebook.InitAd();
        // Only the first showAd plays; the second finds nothing loaded and adds no play.
        AdApi.getInstance().showAd();
        AdApi.getInstance().showAd();
        assertEquals(List.of("facebook interstitial"), plays());

        // The reload comes 30 s after the show: at 29 s the interstitial is still not playable,
        // and one more second makes it so.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertFalse(facebook.CanPlay(FacebookMgr.SHOW_AD));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(facebook.CanPlay(FacebookMgr.SHOW_AD));
    }

    @Test
    public void d_facebookVideoErrorsReloadAfter60sForTheListedCodesElseAtOnce() {
        FacebookMgr facebook = FacebookMgr.getInstance(AdApi.mActivity);
        // For code 1001 the game hears INITIALIZE_FAILED at once and ready only when 60 s have
        // passed, not at 59 s.
        facebook.videoAdListener.onError(null, new AdError(1001, "No fill"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(List.of("error INITIALIZE_FAILED"), heard);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("error INITIALIZE_FAILED", "ready"), heard);

        heard.clear();
        // For code 3001 there is no delay: a single idle brings the same error followed by ready.
        facebook.videoAdListener.onError(null, new AdError(3001, "Internal error"));
        idle();
        assertEquals(List.of("error INITIALIZE_FAILED", "ready"), heard);
    }

    @Test
    public void e_unityMgrStartsUnityAdsOnceAndPrefersRewardedVideo() {
        // Test a already started Unity Ads, so InitAd must not log "Unity init" again, and
        // ShowVideo chooses rewardedVideo over video.
        UnityMgr unity = UnityMgr.getInstance(AdApi.mActivity);
        unity.InitAd();
        unity.ShowVideo();
        assertTrue(unity.CanPlay());
        assertEquals(List.of("unity rewardedVideo"), plays());
        assertFalse(ShadowLog.getLogsForTag("devlog").stream().anyMatch(item -> item.msg.equals("Unity init")));
    }

    @Test
    public void f_parseErrorToEventGivesCodeAndDescription() throws Exception {
        // The result is a JSON string with exactly two fields, and the code comes back as the
        // string "5", not a number.
        JSONObject event = new JSONObject(AdApi.getInstance().parseErrorToEvent(5, "timeout"));
        assertEquals("5", event.get("error_code"));
        assertEquals("timeout", event.get("error_description"));
        assertEquals(2, event.length());
    }

    @Test
    public void g_isInstallDropsFromTheFirstAmpersandAndRefusesUnknownOrNull() {
        Context context = RuntimeEnvironment.getApplication();
        FacebookMgr facebook = FacebookMgr.getInstance(AdApi.mActivity);
        // Everything from the first '&' is dropped, so the app's own package with
        // "&referrer=unity&x=1" counts as installed. An unknown package gives false, and so does
        // null rather than throwing.
        assertTrue(facebook.isInstall(context, context.getPackageName() + "&referrer=unity&x=1"));
        assertFalse(facebook.isInstall(context, "com.example.not.installed"));
        assertFalse(facebook.isInstall(context, null));
    }

    @Test
    public void h_aVunglePlayEndsInOneFinishWhenTheCallToActionIsClicked() throws Exception {
        // The Vungle play callback is private, so reflection reads it from the manager to call
        // onAdEnd directly.
        Field field = VungleMgr.class.getDeclaredField("vunglePlayAdCallback");
        field.setAccessible(true);
        PlayAdCallback play = (PlayAdCallback) field.get(VungleMgr.getInstance(AdApi.mActivity));
        // With the call to action clicked both times, completed true gives one COMPLETED finish
        // and completed false gives one SKIPPED finish.
        play.onAdEnd("YOUR_VUNGLE_REWARDED_PLACEMENT_ID", true, true);
        play.onAdEnd("YOUR_VUNGLE_REWARDED_PLACEMENT_ID", false, true);
        assertEquals(List.of("finish COMPLETED", "finish SKIPPED"), heard);
    }
}
