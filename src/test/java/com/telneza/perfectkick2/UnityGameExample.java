/*
 * Runs the plug-in the way the game does, in one sitting, with nothing asserted. It makes a
 * billing Pay before and after Intail, then starts AdApi with a listener that prints each
 * callback. It taps once before anything loads, waits for the staggered loads, then shows ads.
 * Last it prints a LifecycleRequest passed through the creative-URL decorator, so every result is
 * read from the output.
 */
package com.telneza.perfectkick2;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.heyzap.common.lifecycle.LifecycleRequest;
import com.heyzap.internal.Constants;
import com.heyzap.sdk.request.CreativeUrlRequestDecorator;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.zenbevio.purchasing.googleplay.ad.AdApi;
import com.zenbevio.purchasing.googleplay.ad.adfacebook.FacebookMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

/**
 * The start: does what the Unity game does with the plug-in, and prints what comes back (the
 * Unity messages and the ad events). Not part of the test suite: mvn test -Dtest=UnityGameExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {
    @Test
    public void playTheGamesPart() throws Exception {
        // Sending ShadowLog to System.out prints every Log call as it happens, including the lines
        // that stand for messages to Unity.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Pk2Pay pay = new Pk2Pay();
        // The first Pay shows the not-initialized answer. The second, after Intail, gets the
        // stub's cancellation, "Pay fail: 1".
        pay.Pay("coins_100");
        pay.Intail(activity, "coins_100;coins_500", "vip_monthly");
        pay.Pay("coins_100");

        AdApi ads = AdApi.getInstance();
        ads.initAd(activity, new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String placementId) {
                System.out.println("game heard: ready " + placementId);
            }

            @Override
            public void onUnityAdsStart(String placementId) {
                System.out.println("game heard: start " + placementId);
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                System.out.println("game heard: finish " + placementId + " " + result);
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                System.out.println("game heard: error " + error + " " + message);
            }
        });
        // A tap before anything has loaded.
        ads.checkCanPlay(activity);
        // Facebook, Vungle and Unity Ads load 5 s apart.
        Thread.sleep(10_500);
        // Callbacks posted to the main looper during the real-time sleep run only when it is
        // idled, so the ready events print here.
        shadowOf(getMainLooper()).idle();

        // This follows the steps of AdMediationTest's interstitial test: InitAd again, then showAd
        // after a 2.5 s wait.
        FacebookMgr.getInstance(activity).InitAd();
        ads.checkCanPlay(activity);
        shadowOf(getMainLooper()).idle();
        ads.showVideo();
        Thread.sleep(2_500);
        ads.showAd();
        ads.showVideo();
        shadowOf(getMainLooper()).idle();

        // The tag level-end, request type and limits 0.5..2.5 print back unchanged, while
        // creativeUrls prints the decorator's map instead of the builder's null.
        LifecycleRequest.Builder builder = LifecycleRequest.builder("vungle", List.of("unit-1"), "level-end");
        builder.requestType = "interstitial";
        LifecycleRequest request = new CreativeUrlRequestDecorator(
                Map.of("level-end", Map.of(Constants.CreativeType.VIDEO, "https://cdn.test/end.mp4")))
                .withCreativeUrls(builder.limits(0.5, 2.5).build());
        System.out.println("decorated request: network=" + request.network + " adUnits=" + request.adUnits
                + " tag=" + request.tag + " requestType=" + request.requestType + " limits=" + request.lowerLimit
                + ".." + request.upperLimit + " creativeUrls=" + request.creativeUrls);
    }
}
