/*
 * Runs the bind steps on the main looper. Message 1 carries a connected binder to
 * PushManager.onServiceBound. Message 2 carries a Context and binds to the component in
 * PushManager's static servicePackage and serviceClass unless bound is already true; arg1 0 clears
 * the old link first.
 */
package com.draberen.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

final class ServiceBindHandler extends Handler {

    final PushHandlerHolder handlerHolder;
    final PushManager pushManager;

    ServiceBindHandler(PushHandlerHolder pushHandlerHolder, Looper looper, PushManager pushManager) {
        super(looper);
        this.handlerHolder = pushHandlerHolder;
        this.pushManager = pushManager;
    }

    public final void handleMessage(Message message) {
        try {
            switch (message.what) {
                case 1:
                    // If onServiceBound accepts the binder, queued bind requests and further
                    // connect messages are dropped; if it refuses, they stay queued.
                    if (this.handlerHolder.pushManager.onServiceBound((IBinder) message.obj)) {
                        removeMessages(2);
                        removeMessages(1);
                    }
                    break;
                case 2:
                    Context context = (Context) message.obj;
                    // arg1 == 0 forces a rebind after the remote service died.
                    if (message.arg1 == 0 && this.handlerHolder.pushManager.remoteService != null) {
                        try {
                            // Any error from unlinking is ignored, so the rebind still goes ahead.
                            this.handlerHolder.pushManager.remoteService.binder.unlinkToDeath(this.handlerHolder.pushManager.deathRecipient, 0);
                        } catch (Throwable th) {
                        }
                        this.handlerHolder.pushManager.remoteService = null;
                        // Clearing bound lets the check below bind again.
                        this.handlerHolder.pushManager.bound = false;
                    }
                    if (!this.handlerHolder.pushManager.bound) {
                        Intent intent = new Intent();
                        intent.setType(context.getPackageName());
                        intent.setClassName(PushManager.servicePackage, PushManager.serviceClass);
                        // bindService's result becomes bound; false, such as when the service
                        // cannot be resolved, leaves it false so a later message 2 tries again.
                        this.handlerHolder.pushManager.bound = context.getApplicationContext().bindService(intent, this.handlerHolder.pushManager.serviceConnection, Context.BIND_AUTO_CREATE);
                    }
                    break;
                default:
                    break;
            }
        } catch (Throwable th) {
        }
    }
}
