/*
 * Exercises licensing and theme code under Robolectric. The purchase flow is started on a launcher
 * activity, a billing update is delivered as a broadcast, a key service is bound to a registered
 * binder, and the stored theme is read back. Answers arrive from other threads, so several tests
 * drain the main looper in a bounded loop with short sleeps. Each licence test ends by expecting
 * App.licenseState to differ from Integer.parseInt(ColorKeys.keyValidity).
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import projekt.launcher.App;
import projekt.launcher.ProjektLauncher;
import projekt.launcher.launcherkey.KeyAppStandIn;
import projekt.launcher.licence.LocalLicenceServer;
import projekt.launcher.providers.LauncherKeyService;

@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

    // F1: the store takes no payment here, so the purchase flow ends in the cancelled toast.
    @Test
    public void purchaseFlowEndsCancelledAndUnpaid() throws Exception {
        ProjektLauncher launcher = Robolectric.buildActivity(ProjektLauncher.class).setup().get();
        App.getLauncherCore().launchPurchaseFlow(launcher);
        // Polls up to 200 times, 5 ms apart, draining the main looper until any toast appears.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(launcher.getString(R.string.purchase_canceled), ShadowToast.getTextOfLatestToast());
        // A state differing from the parsed keyValidity means the launcher is not marked licensed.
        assertFalse(App.getInstance().licenseState == Integer.parseInt(ColorKeys.keyValidity));
    }

    // F1: a purchase the store hands over goes to the licence server, which refuses: not licensed.
    @Test
    public void purchaseRefusedByLicenceServer() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        // The purchase JSON carries a product id read through StringDecryptor and a fixed token.
        // The billing update wraps it with response code 0 and a one-element signature list.
        String purchase = new JSONObject().put("productId", StringDecryptor.decryptString(-3732071253599L))
                .put("purchaseToken", "token").toString();
        Intent update = new Intent(BillingBroadcastManager.ACTION).putExtra("RESPONSE_CODE", 0)
                .putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Collections.singletonList(purchase)))
                .putStringArrayListExtra("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Collections.singletonList("sig")));
        // A key in the launcher core's stored preferences, read with a default of false both
        // before and after the server is contacted.
        String noAnswer = StringDecryptor.decryptString(-8177362404959L);
        // No setting: the hidden address is no URL on this machine, so the check fails, no crash.
        App.getLauncherCore().startConnection(null);
        // The receiver runs on the main looper, so the idle below lets it handle the update before
        // the flag is read.
        app.sendBroadcast(update);
        shadowOf(Looper.getMainLooper()).idle();
        // With no server URL stored, the flag stays false.
        assertFalse(App.getLauncherCore().storage.preferences.getBoolean(noAnswer, false));
        // Port 0 lets the system pick a free port, and url() reports the address actually bound.
        LocalLicenceServer server = LocalLicenceServer.start(0);
        // The address is stored in device prefs under validation_server_url before the next
        // startConnection, so this round can reach it.
        Utilities.getDevicePrefs(app).edit().putString("validation_server_url", server.url()).commit();
        // Clearing earlier starts makes peekNextStartedService reflect only this round.
        shadowOf(app).clearStartedServices();
        App.getLauncherCore().startConnection(null);
        app.sendBroadcast(update);
        // Polls up to 400 times, 5 ms apart, and stops as soon as any service start is recorded.
        for (int i = 0; i < 400 && shadowOf(app).peekNextStartedService() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // The server is stopped before the assertions, so it is stopped even when one of them
        // fails.
        server.stop();
        // The first log entry under that tag must contain 403, the refusal status.
        assertTrue(ShadowLog.getLogsForTag(StringDecryptor.decryptString(-2125753484895L)).get(0).msg.contains("403"));
        // The flag that stayed false without a server is now true after the refused reply.
        assertTrue(App.getLauncherCore().storage.preferences.getBoolean(noAnswer, false));
        assertFalse(app.licenseState == Integer.parseInt(ColorKeys.keyValidity));
        // Even after the refusal, the next started service is LauncherKeyService.
        assertEquals(LauncherKeyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    // F2: the key app refuses; the check finishes and the state stays not valid.
    @Test
    public void keyServiceEndsRefused() {
        App app = (App) RuntimeEnvironment.getApplication();
        // Any bind to ServiceConfig.action in ServiceConfig.packageName is answered with a
        // KeyAppStandIn under a fixed component name.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ServiceConfig.action).setPackage(ServiceConfig.packageName),
                new ComponentName(ServiceConfig.packageName, "KeyService"), new KeyAppStandIn());
        // create() runs onCreate, and idling the main looper lets the bound check complete.
        LauncherKeyService service = Robolectric.buildService(LauncherKeyService.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        // isStoppedBySelf shows the service called stopSelf once the check ended.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(app.licenseState == Integer.parseInt(ColorKeys.keyValidity));
    }

    // A5: the theme and the search-bar colour follow the stored setting; an unknown theme is dropped.
    @Test
    public void themeFollowsStoredSetting() {
        App app = (App) RuntimeEnvironment.getApplication();
        // A synchronous commit lets getLauncherTheme read the new value at once.
        Utilities.getSharedPrefs(app).edit().putString("pref_launcher_theme", "black_theme").commit();
        assertEquals(LauncherTheme.BLACK, LauncherThemeKt.getLauncherTheme(app));
        // Under the black theme, the workspace search-bar colour is material_c00a.
        assertEquals(app.getColor(R.color.material_c00a), App.getDataManager().getWorkspaceQsbColor());
        Utilities.getSharedPrefs(app).edit().putString("pref_launcher_theme", "neon").commit();
        // A name the code does not recognise, here neon, yields TRANSPARENT.
        assertEquals(LauncherTheme.TRANSPARENT, LauncherThemeKt.getLauncherTheme(app));
        assertFalse(Utilities.getSharedPrefs(app).contains("pref_launcher_theme"));
    }
}
