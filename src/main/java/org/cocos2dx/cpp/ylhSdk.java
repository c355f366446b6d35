/*
 * Static wrapper around an ad SDK with one interstitial slot and one reward-video slot, both
 * created on AppActivity.ac. initSdk starts both loads. A load starts again after a close, a
 * failed interstitial fetch, or any show call that finds no usable ad. The isqpLoad and isjlLoad
 * flags record whether an ad is ready. A reward video closed after onVideoComplete posts
 * AppActivity.PayPoint to native code on the GL thread. Showing and toasts are posted to the UI
 * thread.
 */
package org.cocos2dx.cpp;

import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

public class ylhSdk {
    public static String m_qpIdString = "YOUR_INTERSTITIAL_POS_ID";
    public static String m_jlIdString = "YOUR_REWARD_VIDEO_POS_ID";
    public static String m_appidString = "YOUR_GDT_APP_ID";

    /**
     * Replaced by a new instance on every loadQpAd.
     */
    public static UnifiedInterstitialAD unifiedInterstitialAD;

    /**
     * Set by onADLoad; cleared by onError or by a show attempt that finds the ad already shown or
     * about to expire.
     */
    public static boolean isjlLoad=false;
    public static boolean isqpLoad=false;
    public static RewardVideoAD rewardVideoAD;
    /**
     * Set when playback completes and reset before each show and after each close, so a reward is
     * given only for the video just played.
     */
    public static boolean isfinish=false;
    public static void initSdk(){
        loadJlAd();
        loadQpAd();
    }
    public static void loadQpAd(){
        // Cleared first so that showQpAd starts a load instead of showing the new, not yet
        // received instance.
        isqpLoad=false;
        unifiedInterstitialAD = new UnifiedInterstitialAD(AppActivity.ac,m_appidString, m_qpIdString, new UnifiedInterstitialADListener() {
            @Override
            public void onNoAD(AdError arg0) {
                // A fetch with no ad requests a new one at once.
                loadQpAd();
            }

            @Override
            public void onADReceive() {
                isqpLoad=true;
            }

            @Override
            public void onADOpened() {
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADClosed() {
                // Loads the next interstitial right after one closes, so a later showQpAd can find
                // it ready.
                loadQpAd();
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onADClicked() {
            }
        });
        unifiedInterstitialAD.loadFullScreenAD();
    }
    /**
     * Shows only a received ad; otherwise it starts a load and nothing appears on this call.
     * isqpLoad stays true after showing until the close handler reloads.
     */
    public static void showQpAd(){
        if(isqpLoad){
            AppActivity.ac.runOnUiThread(new Runnable() {
                @Override
                public void run() {//此处参数为Activity
                    unifiedInterstitialAD.showFullScreenAD(AppActivity.ac);
                }
            });
        }else{
            loadQpAd();
        }
    }

    public static void loadJlAd(){
        rewardVideoAD = new RewardVideoAD(AppActivity.ac, m_appidString, m_jlIdString, new RewardVideoADListener() {

            @Override
            public void onADLoad() {
                isjlLoad=true;
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onADShow() {
            }

            @Override
            public void onADExpose() {
            }

            @Override
            public void onReward() {
            }

            @Override
            public void onADClick() {
            }

            @Override
            public void onVideoComplete() {
                isfinish=true;
            }

            @Override
            public void onADClose() {
                // Reward the player on the GL thread only if the video was watched to the end
                if(isfinish){
                    AppActivity.ac.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            gameJni.post(AppActivity.PayPoint);
                        }
                    });
                }
                // Reloads after every close, rewarded or not; clearing isfinish afterwards does
                // not cancel the posted reward, because the runnable reads PayPoint, not isfinish.
                loadJlAd();
                isfinish=false;
            }

            @Override
            public void onError(AdError adError) {
                // Only clears readiness and logs; no new load starts here, so the next
                // showRewordVedio begins one.
                isjlLoad=false;
                Log.e("ylhSdk", String.format(
                        Locale.getDefault(),
                        "onError, error code: %d, error msg: %s",
                        adError.getErrorCode(),
                        adError.getErrorMsg()));
            }
        });
        rewardVideoAD.loadAD();
    }
    /**
     * Shows only a loaded, unshown ad with more than 1 s left before expiry. Example: expiry at
     * 60000 ms elapsed-realtime and a current time of 59500 gives 59500 < 59000, which is false,
     * so the ad counts as expired and a reload starts instead.
     */
    public static void showRewordVedio(){
        if(isjlLoad){
            if(!rewardVideoAD.hasShown()){
                long delta = 1000;
                if (SystemClock.elapsedRealtime() < rewardVideoAD.getExpireTimestamp() - delta) {
                    if (rewardVideoAD != null) {
                        AppActivity.ac.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Reset on the UI thread just before playback, so a completion
                                // left over from an earlier video cannot trigger a reward.
                                isfinish=false;
                                rewardVideoAD.showAD();
                            }
                        });
                    }else{
                        loadJlAd();
                        isjlLoad=false;
                    }
                } else {
                    // Expiring within the next second is treated like expired: readiness is
                    // dropped and a fresh ad is requested.
                    isjlLoad=false;
                    loadJlAd();
                }
            }
            else{
                // An ad that has already been shown cannot be reused, so a new one is requested.
                isjlLoad=false;
                loadJlAd();
            }
        }else{
            // Nothing is ready, so this call only starts a load.
            loadJlAd();
        }
    }

    /**
     * Toasts must be created on the UI thread; msg is final so the runnable can capture it.
     */
    public static void showtext(final String msg) {
        AppActivity.ac.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(AppActivity.ac, msg, Toast.LENGTH_SHORT).show();
            }

        });

    }
}
