/*
 * Forwards connection events from bindService to PushManager.
 */
package com.draberen.sdk.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;

final class PushServiceConnection implements ServiceConnection {
    final PushManager pushManager;

    PushServiceConnection(PushManager pushManager) {
        this.pushManager = pushManager;
    }

    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder goes to ServiceBindHandler as message 1, so onServiceBound runs on the main
        // looper.
        Message.obtain(pushManager.handlerHolder.handler, 1, binder).sendToTarget();
    }

    public final void onServiceDisconnected(ComponentName name) {
        // Only the proxy is cleared; bound keeps its value.
        pushManager.remoteService = null;
    }
}
