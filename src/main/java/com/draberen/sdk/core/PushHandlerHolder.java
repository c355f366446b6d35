/*
 * Holds the manager and a ServiceBindHandler on the main looper, which runs binding and rebinding
 * messages.
 */
package com.draberen.sdk.core;

import android.os.Handler;
import android.os.Looper;

final class PushHandlerHolder {
    final PushManager pushManager;
    final Handler handler;

    PushHandlerHolder(PushManager pushManager) {
        this.pushManager = pushManager;
        this.handler = new ServiceBindHandler(this, Looper.getMainLooper(), pushManager);
    }
}
