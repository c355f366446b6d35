/*
 * Receives the push service's answer Intent with the app Context.
 */
package com.draberen.sdk.aidl;

import android.content.Context;
import android.content.Intent;

public interface ICallbackResult {
    void onResult(Context context, Intent intent);
}
