package com.draberen.sdk.aidl;

import android.content.Context;
import android.content.Intent;

// Keeps the token that the push service gives on chcidChanged (a failed answer has none); every action sends it.
public class ResultCallbackStub implements ICallbackResult {
    @Override
    public void onResult(Context context, Intent intent) {
        if (intent.hasExtra("token")) {
            context.getSharedPreferences("push", Context.MODE_PRIVATE).edit().putString("token", intent.getStringExtra("token")).apply();
        }
    }
}
