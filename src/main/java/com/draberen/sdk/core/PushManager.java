/*
 * Client side of a system push service reached over Binder. invokeAction first has prepareService
 * find a system-installed service for a fixed action and post a bind request to the handler. It
 * then sends the request intent from a single background thread, once onServiceBound has published
 * the remote proxy under lock and woken the waiting task. Callbacks are recorded per action. On
 * its first connection, onServiceBound also issues the fourth vendor action for the app's own
 * package. Errors reach the caller's callback through notifyResult, with code 1 and a reason
 * string.
 */
package com.draberen.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.text.TextUtils;

import com.draberen.sdk.aidl.ICallbackResult;
import com.draberen.sdk.aidl.ResultCallbackStub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushManager {
    /**
     * Cached once a system service is found; while both this and serviceClass are non-empty,
     * prepareService skips the package query.
     */
    public static String servicePackage;
    public static String serviceClass;


    volatile boolean bound;
    /**
     * Monitor shared by onServiceBound, which publishes remoteService and calls notifyAll, and
     * executor tasks, which wait on it for up to 5 s.
     */
    final Object lock;
    Handler mainHandler;
    Context appContext;
    /**
     * Volatile so the executor thread sees the proxy set by onServiceBound; null until the first
     * successful bind.
     */
    volatile RemoteServiceProxy remoteService;
    /**
     * Created lazily on the executor thread by the first request and then reused as the reply
     * binder for every transaction.
     */
    IPushCallback pushCallback;
    private ResultCallbackStub chcidCallback;
    /**
     * Single thread, so requests go out one at a time in submission order, and one task's 5 s wait
     * delays all later ones.
     */
    private final ExecutorService executor;
    /**
     * Maps action to its registered callbacks; entries are added under the PushManager.class lock
     * into copy-on-write lists, and a key for the chcidChanged action stops onServiceBound from
     * sending that request again.
     */
    final Map<String, List<ICallbackResult>> callbacks;
    ServiceConnection serviceConnection;
    IBinder.DeathRecipient deathRecipient;
    PushHandlerHolder handlerHolder;
    private static PushManager instance;

    /**
     * Order matters: index 3, the chcidChanged action, is what onServiceBound sends and checks.
     */
    static final List<String> VENDOR_ACTIONS = new ArrayList<String>();
    static {
        VENDOR_ACTIONS.add("com.getui.vendor.action.payload");
        VENDOR_ACTIONS.add("com.getui.vendor.action.heartbeat");
        VENDOR_ACTIONS.add("com.getui.vendor.action.onlineState");
        VENDOR_ACTIONS.add("com.getui.vendor.action.chcidChanged");
        VENDOR_ACTIONS.add("com.getui.vendor.action.notification");
    }

    private PushManager() {
        executor = Executors.newSingleThreadExecutor();
        serviceConnection = new PushServiceConnection(this);
        lock = new Object();
        callbacks = new HashMap();
        deathRecipient = new ServiceDeathRecipient(this);
        handlerHolder = new PushHandlerHolder(this);
    }

    /**
     * Creates the singleton on the first call; later calls return the same object.
     */
    public static PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    // Resolves the push service on first use and asks the handler to bind to it.
    private boolean prepareService(Context context) {
        // Only the first context passed in is kept, as its application context; notifyResult hands
        // this to every callback.
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }

        if (TextUtils.isEmpty(servicePackage) || TextUtils.isEmpty(serviceClass)) {
            List list = context.getPackageManager().queryIntentServices(new Intent("com.getui.vendor.action.push"), PackageManager.GET_RESOLVED_FILTER);
            int found = 0;
            Iterator<ResolveInfo> iterator = list.iterator();

            // Takes the first system-flagged match in the order the package manager returns; if
            // none qualifies, false makes invokeAction report "not installed".
            while(true) {
                if (!iterator.hasNext()) {
                    break;
                }

                ResolveInfo resolveInfo = iterator.next();
                // Only a push service that ships with the system is trusted.
                if ((resolveInfo.serviceInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    continue;
                }
                servicePackage = resolveInfo.serviceInfo.packageName;
                serviceClass = resolveInfo.serviceInfo.name;
                found = 1;
                break;
            }

            if (found == 0) {
                return false;
            }
        }

        // Posted with what 2 and arg1 1 on every call, even when the service was resolved earlier.
        Message.obtain(handlerHolder.handler, 2, 1, 0, context).sendToTarget();

        return true;
    }

    /**
     * Returns true only for a non-null binder while no proxy exists yet; any later bind leaves all
     * state unchanged and returns false.
     */
    boolean onServiceBound(IBinder iBinder) {
        boolean connected = false;
        if (iBinder != null) {
            if (this.remoteService == null) {
                try {
                    // The proxy is assigned and notifyAll is called inside the same lock that
                    // waiting tasks hold, so a task that checks and then waits cannot miss the
                    // wake-up.
                    synchronized (lock) {
                        remoteService = new RemoteServiceProxy(iBinder);
                        lock.notifyAll();
                    }
                    iBinder.linkToDeath(deathRecipient, 0);
                } catch (Throwable e) {

                }
                connected = true;
                // The stub is registered under this action when the request runs, so later
                // connections skip sending it again.
                if (callbacks.containsKey(VENDOR_ACTIONS.get(3))) {
                    return connected;
                }
                if (chcidCallback == null) {
                    chcidCallback = new ResultCallbackStub();
                }
                Bundle bundle = new Bundle();
                bundle.putString("pkg", appContext.getPackageName());
                invokeAction(appContext, VENDOR_ACTIONS.get(3), bundle, chcidCallback);
            }
        }
        return connected;
    }

    public final void invokeAction(final Context context, final String action,
                                   final Bundle extras, final ICallbackResult callback) {
        if (!prepareService(context)) {
            notifyResult(callback, 1, "ups service is not installed! ");
            return;
        }
        final Intent intent = new Intent();
        intent.setAction(action);
        // Token comes from the private "push" preferences, or is empty if absent; extras are
        // merged afterwards, so extras keys named token or pkg replace these values.
        intent.putExtra("token", context.getSharedPreferences("push", Context.MODE_PRIVATE).getString("token", ""));
        intent.putExtra("pkg", context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }

        executor.execute(new Runnable() {
            public final void run() {
                try {
                    // Wait up to 5 s for the remote service to connect.
                    if (remoteService == null) {
                        synchronized (lock) {
                            // Rechecked under the lock because onServiceBound may have published
                            // the proxy between the outer check and acquiring the lock; the wait
                            // can also end early on notifyAll.
                            if (remoteService == null) {
                                lock.wait(5000);
                            }
                        }
                    }
                    // Still null after the timeout: the caller gets code 1, and the request is
                    // dropped without being queued again.
                    if (remoteService == null) {
                        notifyResult(callback, 1, "ups service is not connected! ");
                        return;
                    }
                    // Registered before the transaction; the contains check keeps a callback from
                    // being listed twice for the same action.
                    if (callback != null) {
                        synchronized (PushManager.class) {
                            if (!callbacks.containsKey(action)) {
                                callbacks.put(action, new CopyOnWriteArrayList());
                            }
                            List list = callbacks.get(action);
                            if (!list.contains(callback)) {
                                list.add(callback);
                            }
                        }
                    }

                    // Local copy so the transaction uses one proxy even if the field changes.
                    RemoteServiceProxy remoteServiceProxy = remoteService;
                    IPushCallback iPushCallback;

                    // mainHandler and pushCallback are built once, and the handler is tied to the
                    // main looper.
                    if (pushCallback != null) {
                        iPushCallback = pushCallback;
                    } else {
                        mainHandler = new ResultHandler(PushManager.this, Looper.getMainLooper());
                        iPushCallback = new PushCallbackBinder(PushManager.this);
                        pushCallback = iPushCallback;
                    }

                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();

                    try {
                        // Parcel layout is the interface token, int 1 marking that an Intent
                        // follows, the Intent, then the reply binder; readException rethrows any
                        // exception the remote side reported.
                        data.writeInterfaceToken("com.getui.vendor.push.core.IAIDLInvoke");
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);

                        data.writeStrongBinder(iPushCallback != null ? iPushCallback.asBinder() : null);
                        remoteServiceProxy.binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }

                } catch (Throwable th) {
                    // A dead remote gets no callback result; instead the handler is sent what 2
                    // with arg1 0. Any other throwable, including an interrupted wait, is reported
                    // as code 1 with its toString.
                    if (th instanceof DeadObjectException) {
                        Message.obtain(handlerHolder.handler, 2, 0, 0, context).sendToTarget();
                    } else {
                        notifyResult(callback, 1, th.toString());
                    }
                }
            }
        });
    }

    /**
     * Does nothing for a null callback. Otherwise onResult runs on the calling thread, which is
     * either the caller's thread (service not installed) or the executor thread.
     */
    public final void notifyResult(ICallbackResult callback, int resultCode, String reason) {
        if (callback != null) {
            Intent intent = new Intent();
            intent.putExtra("resultCode", resultCode);
            intent.putExtra("reason", reason);
            callback.onResult(appContext, intent);
        }
    }
}
