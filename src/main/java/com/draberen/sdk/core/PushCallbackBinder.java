/*
 * Turns each answer into message 0 for PushManager.mainHandler, so callbacks run on that handler's
 * thread rather than the binder thread; other transaction codes get Binder's default handling.
 */
package com.draberen.sdk.core;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

// The binder the push service answers through (one-way): its first call transaction carries the answer Intent.
final class PushCallbackBinder extends Binder implements IPushCallback {
    static final String DESCRIPTOR = "com.draberen.sdk.core.IPushCallback";
    final PushManager pushManager;

    PushCallbackBinder(PushManager pushManager) {
        this.pushManager = pushManager;
    }

    public IBinder asBinder() {
        return this;
    }

    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != FIRST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        // The caller must write DESCRIPTOR as its interface token, or enforceInterface throws
        // SecurityException.
        data.enforceInterface(DESCRIPTOR);
        // A nonzero int marks a parcelled Intent that follows; zero yields null.
        Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
        Message.obtain(pushManager.mainHandler, 0, intent).sendToTarget();
        return true;
    }
}
