/*
 * Turns the service's death into a rebind request.
 */
package com.draberen.sdk.core;

import android.os.IBinder;
import android.os.Message;

// The push service died: force a rebind.
final class ServiceDeathRecipient implements IBinder.DeathRecipient {
    final PushManager pushManager;

    ServiceDeathRecipient(PushManager pushManager) {
        this.pushManager = pushManager;
    }

    public final void binderDied() {
        // arg1 0 with appContext makes ServiceBindHandler unlink, clear remoteService and bound,
        // then bind again, all on the main looper.
        Message.obtain(pushManager.handlerHolder.handler, 2, 0, 0, pushManager.appContext).sendToTarget();
    }
}
