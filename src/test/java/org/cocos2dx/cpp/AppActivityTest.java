/*
 * Robolectric tests start AppActivity against the stub ad, tracking and engine classes and check
 * the ylhSdk helpers: loading at start, reward videos sending the pay point, reloading when an ad
 * is not loaded or has expired, interstitials and toasts. NativeGame records each pay point passed
 * to gameJni.post.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.reyun.tracking.sdk.Tracking;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * gameJni is in org.cocos2dx.cpp, which Robolectric must instrument for the NativeGame shadow to
 * replace its post method.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.cocos2dx.cpp", shadows = AppActivityTest.NativeGame.class)
public class AppActivityTest {
    @Implements(gameJni.class)
    public static class NativeGame {
        /**
         * Static like the shadowed method, so launch clears it before each test.
         */
        static final List<Integer> posts = new ArrayList<>();

        @Implementation
        protected static void post(int payPoint) {
            posts.add(payPoint);
        }
    }

    private AppActivity activity;

    @Before
    public void launch() {
        NativeGame.posts.clear();
        // The ylhSdk flags are static and would otherwise carry over from an earlier test.
        ylhSdk.isjlLoad = ylhSdk.isqpLoad = ylhSdk.isfinish = false;
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Runs the ad loads posted on the main looper, which are expected to set the load flags.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startLoadsAdsAndRegistersDevice() {
        assertEquals(activity, AppActivity.ac);
        assertTrue(ylhSdk.isjlLoad && ylhSdk.isqpLoad);
        String log = ShadowLog.getLogsForTag("Tracking").get(0).msg;
        // The registration log is expected to name the app id, the channel and the device id.
        assertTrue(log, log.contains(reyunSdk.appId) && log.contains(reyunSdk.channelId) && log.contains(Tracking.getDeviceId()));
    }

    @Test
    public void rewardVideoPostsPayPointAndReloads() {
        RewardVideoAD shown = ylhSdk.rewardVideoAD;
        AppActivity.PayPoint = 7;
        ylhSdk.showRewordVedio();
        // The idle runs the posted work that delivers the pay point and loads the next ad.
        idle();
        assertEquals(List.of(7), NativeGame.posts);
        assertNotSame(shown, ylhSdk.rewardVideoAD);
        assertTrue(ylhSdk.isjlLoad && !ylhSdk.rewardVideoAD.hasShown());
    }

    @Test
    public void rewardVideoNotLoadedOrExpiredLoadsInstead() {
        // With the load flag cleared, showing is expected to load a new ad instead.
        ylhSdk.isjlLoad = false;
        RewardVideoAD before = ylhSdk.rewardVideoAD;
        ylhSdk.showRewordVedio();
        idle();
        assertNotSame(before, ylhSdk.rewardVideoAD);

        before = ylhSdk.rewardVideoAD;
        // 31 minutes passes the 30-minute validity the stub ad gets on loading, so the ad has
        // expired when shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        ylhSdk.showRewordVedio();
        idle();
        assertNotSame(before, ylhSdk.rewardVideoAD);
        assertTrue(!before.hasShown() && NativeGame.posts.isEmpty());
    }

    @Test
    public void interstitialShowsThenLoadsNext() {
        UnifiedInterstitialAD shown = ylhSdk.unifiedInterstitialAD;
        ylhSdk.showQpAd();
        // The replacement interstitial exists before the idle; the idle completes its load.
        assertNotSame(shown, ylhSdk.unifiedInterstitialAD);
        idle();
        assertTrue(ylhSdk.isqpLoad);

        ylhSdk.isqpLoad = false;
        shown = ylhSdk.unifiedInterstitialAD;
        ylhSdk.showQpAd();
        idle();
        assertTrue(ylhSdk.isqpLoad);
        assertNotSame(shown, ylhSdk.unifiedInterstitialAD);
    }

    @Test
    public void toastShowsText() {
        ylhSdk.showtext("hello");
        idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }
}
