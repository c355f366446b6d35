// Stand-in for the vendor push service app (found by action com.getui.vendor.action.push):
// answers each action through the caller's callback binder, with a token per package on chcidChanged.
package com.getui.vendor.push.core;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class VendorPushService extends Binder {
    private final Map<String, String> tokens = new HashMap<>();

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != FIRST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface("com.getui.vendor.push.core.IAIDLInvoke");
        data.readInt();
        Intent request = Intent.CREATOR.createFromParcel(data);
        IBinder callback = data.readStrongBinder();
        Intent answer = new Intent(request.getAction()).putExtras(request).putExtra("resultCode", 0);
        if ("com.getui.vendor.action.chcidChanged".equals(request.getAction())) {
            answer.putExtra("token", tokens.computeIfAbsent(request.getStringExtra("pkg"), pkg -> UUID.randomUUID().toString()));
        }
        Parcel out = Parcel.obtain();
        try {
            out.writeInterfaceToken("com.draberen.sdk.core.IPushCallback");
            out.writeInt(1);
            answer.writeToParcel(out, 0);
            callback.transact(FIRST_CALL_TRANSACTION, out, null, IBinder.FLAG_ONEWAY);
        } finally {
            out.recycle();
        }
        reply.writeNoException();
        return true;
    }
}
