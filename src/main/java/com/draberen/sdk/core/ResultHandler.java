/*
 * Runs on the given looper and treats every message's obj as an answer Intent, whatever its what
 * value.
 */
package com.draberen.sdk.core;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.draberen.sdk.aidl.ICallbackResult;

import java.util.List;

// Hands the push service's answer to the callbacks kept for its action.
final class ResultHandler extends Handler {
    final PushManager pushManager;

    ResultHandler(PushManager pushManager, Looper looper) {
        super(looper);
        this.pushManager = pushManager;
    }

    public final void handleMessage(Message message) {
        Intent intent = (Intent) message.obj;
        // Callback lists are keyed by action; an answer whose action has no list is dropped.
        List<ICallbackResult> list = pushManager.callbacks.get(intent.getAction());
        if (list != null) {
            for (ICallbackResult callback : list) {
                // Each callback in the list gets pushManager.appContext, not the caller's context.
                callback.onResult(pushManager.appContext, intent);
            }
        }
    }
}
