/*
 * Keeps the created activity in ac and starts the ad and tracking SDKs.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;

import com.reyun.tracking.sdk.Tracking;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    public static AppActivity ac;
    public static int PayPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ac = this;
        ylhSdk.initSdk();
        // Runs before reyunSdk.initSdk, whose registration log the tests expect to carry this
        // appId and channelId.
        Tracking.initWithKeyAndChannelId(getApplicationContext(), reyunSdk.appId, reyunSdk.channelId);
        reyunSdk.initSdk();
    }
}
