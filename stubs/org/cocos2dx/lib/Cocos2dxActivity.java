// Stand-in for the cocos2d-x engine's activity: no native library, no GL view;
// runOnGLThread runs the task after the current work, as the render thread would.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    public void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
