package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

// Start: launches AppActivity under Robolectric, asks for a reward video at -Dpaypoint
// and prints what the native game (a shadow of gameJni.post) received.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.cocos2dx.cpp", shadows = RunApp.NativeGame.class)
public class RunApp {
    @Implements(gameJni.class)
    public static class NativeGame {
        @Implementation
        protected static void post(int payPoint) {
            System.out.println("game received pay point " + payPoint);
        }
    }

    @Test
    public void run() {
        Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AppActivity.PayPoint = Integer.getInteger("paypoint", 1);
        ylhSdk.showRewordVedio();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
