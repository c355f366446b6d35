/*
 * Uses the tracking SDK's own device ID as the account ID it registers, so each device counts as
 * one account.
 */
package org.cocos2dx.cpp;

import com.reyun.tracking.sdk.Tracking;

public class reyunSdk {
    public static String appId = "YOUR_REYUN_APP_ID";
    public static String channelId = "toutiao";

    public static void initSdk(){
        //sdk 需要一个唯一的 id
        String deviceId=Tracking.getDeviceId();
        Tracking.setRegisterWithAccountID(deviceId);
    }
}
