// Stand-in for the tracking SDK: logs what the tracking server would receive.
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class Tracking {
    private static final String DEVICE_ID = UUID.randomUUID().toString();
    private static String appKey;
    private static String channelId;

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        Tracking.appKey = appKey;
        Tracking.channelId = channelId;
    }

    public static String getDeviceId() {
        return DEVICE_ID;
    }

    public static void setRegisterWithAccountID(String accountId) {
        // Only logs here; the tracking SDK reports the registration to its server instead.
        Log.i("Tracking", "register appKey=" + appKey + " channel=" + channelId + " account=" + accountId);
    }
}
