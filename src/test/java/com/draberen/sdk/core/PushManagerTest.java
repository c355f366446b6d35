/*
 * Robolectric tests drive PushManager against a VendorPushService binder registered as an
 * installed package: no service, a service that cannot be bound, a normal answer with token reuse,
 * and rebinding after the binder dies. Each test first clears the static service location and the
 * singleton, then idles the main looper until the expected number of answers arrives.
 */
package com.draberen.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import com.draberen.sdk.aidl.ICallbackResult;
import com.getui.vendor.push.core.VendorPushService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {
    /**
     * VendorPushService answers with the request's action, so answers come back to callbacks
     * registered under this action.
     */
    private static final String PAYLOAD = "com.getui.vendor.action.payload";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Intent> results = new CopyOnWriteArrayList<>();
    private final ICallbackResult callback = (context, intent) -> results.add(intent);

    @Before
    public void reset() throws Exception {
        // These statics outlive a test; without clearing them a later test would reuse a service
        // found earlier.
        PushManager.servicePackage = PushManager.serviceClass = null;
        // Clearing the private singleton by reflection makes getInstance build a manager with no
        // bound state.
        Field instance = PushManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private ComponentName installService() {
        return installService("com.getui.vendor", ApplicationInfo.FLAG_SYSTEM);
    }

    private ComponentName installService(String pkg, int flags) {
        ComponentName service = new ComponentName(pkg, pkg + ".PushService");
        // The flags are or-ed onto the registered service's application info, so FLAG_SYSTEM marks
        // its package as a system app.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service).applicationInfo.flags |= flags;
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter("com.getui.vendor.action.push"));
        shadowOf(app).setComponentNameAndServiceForBindService(service, new VendorPushService());
        return service;
    }

    /**
     * Polls up to 1000 rounds of 10 ms, about 10 seconds, idling the main looper each round so
     * posted answers run; then requires exactly count answers and returns the last.
     */
    private Intent awaitResult(int count) throws InterruptedException {
        for (int i = 0; i < 1000 && results.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, results.size());
        return results.get(count - 1);
    }

    @Test
    public void noServiceInstalled() throws Exception {
        PushManager.getInstance().invokeAction(app, PAYLOAD, null, callback);
        Intent result = awaitResult(1);
        assertEquals(1, result.getIntExtra("resultCode", -1));
        assertEquals("ups service is not installed! ", result.getStringExtra("reason"));
    }

    @Test
    public void serviceNeverConnects() throws Exception {
        // The service is found but bindService fails, and the manager is still expected to answer
        // with resultCode 1.
        shadowOf(app).declareComponentUnbindable(installService());
        PushManager.getInstance().invokeAction(app, PAYLOAD, null, callback);
        assertEquals(1, awaitResult(1).getIntExtra("resultCode", -1));
    }

    @Test
    public void actionAnsweredAndTokenSent() throws Exception {
        // Installed first and without FLAG_SYSTEM; the servicePackage assertion expects the system
        // package to be picked over it.
        installService("com.example.other", 0);
        installService();
        Bundle extras = new Bundle();
        extras.putString("msg", "hi");
        PushManager.getInstance().invokeAction(app, PAYLOAD, extras, callback);
        Intent result = awaitResult(1);
        assertEquals(0, result.getIntExtra("resultCode", -1));
        // VendorPushService copies the request's extras into its answer.
        assertEquals("hi", result.getStringExtra("msg"));
        assertEquals("com.getui.vendor", PushManager.servicePackage);

        SharedPreferences push = app.getSharedPreferences("push", 0);
        // Waits up to about 5 seconds for the token that ResultCallbackStub stores from a
        // chcidChanged answer.
        for (int i = 0; i < 500 && push.getString("token", "").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        PushManager.getInstance().invokeAction(app, PAYLOAD, null, callback);
        assertEquals(push.getString("token", null), awaitResult(2).getStringExtra("token"));
    }

    @Test
    public void rebindsAfterServiceDied() throws Exception {
        installService();
        PushManager pushManager = PushManager.getInstance();
        pushManager.invokeAction(app, PAYLOAD, null, callback);
        awaitResult(1);
        RemoteServiceProxy before = pushManager.remoteService;
        // Calls the death recipient directly; the idle runs the rebind message it posts.
        pushManager.deathRecipient.binderDied();
        shadowOf(Looper.getMainLooper()).idle();
        pushManager.invokeAction(app, PAYLOAD, null, callback);
        assertEquals(0, awaitResult(2).getIntExtra("resultCode", -1));
        assertNotNull(pushManager.remoteService);
        // A different proxy shows the connection was made again rather than kept.
        assertNotSame(before, pushManager.remoteService);
    }
}
