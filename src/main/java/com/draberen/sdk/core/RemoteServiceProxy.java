/*
 * Wraps the push service's binder; ServiceBindHandler unlinks death notices through it.
 */
package com.draberen.sdk.core;

import android.os.IBinder;

final class RemoteServiceProxy {
    final IBinder binder;

    RemoteServiceProxy(IBinder binder) {
        this.binder = binder;
    }
}
