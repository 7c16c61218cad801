/*
 * Robolectric tests of the app's start path: the App that Robolectric creates from the manifest,
 * ProjektLauncher after a full setup, IntroActivity, the post-update reset in App.resetIfUpdated,
 * the dock search bar's fallback, and shortcut actions passed through ActionHandlerActivity. The
 * tests read static state shared across the app after driving an activity: AppGlobals.instance,
 * App.bootFlags and the preferences. Broadcasts, service starts and delayed callbacks land only
 * when the main looper runs, so it is idled before results are asserted.
 */
package projekt.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import com.android.launcher3.AppGlobals;
import com.android.launcher3.ColorKeys;
import com.android.launcher3.LauncherTheme;
import com.android.launcher3.LauncherThemeKt;
import com.android.launcher3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import projekt.launcher.activities.ActionHandlerActivity;
import projekt.launcher.activities.IntroActivity;
import projekt.launcher.providers.LauncherKeyService;
import projekt.launcher.views.qsb.HotseatQsbWidget;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    // A1 + F1 start: onCreate runs to its end, billing restores nothing, the app stays unlicensed
    // and asks the key service.
    @Test
    public void appStartLeavesAppUnlicensed() {
        // Robolectric has already created the application named in the manifest and run its
        // onCreate, so its fields can be checked without starting anything.
        App app = (App) RuntimeEnvironment.getApplication();
        assertNotNull(app.preferences);
        assertNotNull(app.dataManager);
        // Idling runs the posted billing and key-service work before the license state is read.
        shadowOf(Looper.getMainLooper()).idle();
        // An unlicensed app holds any state except the number parsed from ColorKeys.keyValidity.
        assertFalse(app.licenseState == Integer.parseInt(ColorKeys.keyValidity));
        Intent started = shadowOf(app).getNextStartedService();
        // The first service the app started must be the key service, compared by class name.
        assertEquals(LauncherKeyService.class.getName(), started.getComponent().getClassName());
    }

    // A2 + A3 start: the home screen registers itself and its device profile, and opens the intro
    // on the first start.
    @Test
    public void homeScreenHoldsLauncherAndOpensIntro() {
        ProjektLauncher launcher = Robolectric.buildActivity(ProjektLauncher.class).setup().get();
        // The launcher registers itself in the AppGlobals singleton, and the grid info's width
        // must equal the display width in pixels.
        assertEquals(launcher, AppGlobals.instance.launcher);
        assertEquals(launcher.getResources().getDisplayMetrics().widthPixels,
                AppGlobals.getInstance(launcher).getGridInfo(launcher).width);
        // With no first-start flag stored yet, the first activity the home starts is the intro.
        Intent intro = shadowOf(launcher).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
    }

    // A3: finishing the intro stores that the first start is over.
    @Test
    public void finishIntroStoresFirstStartFalse() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.finishIntro();
        // The default of true passed here means the assertion passes only if finishIntro
        // explicitly wrote false.
        assertFalse(App.getPreferences().getBoolean("pref_first_start", true));
    }

    // The splash's pending reveal and finish are dropped with its view: closing the intro while
    // they wait throws nothing (animations off, so the loading animation starts and ends at once).
    @Test
    public void introClosedDuringSplashThrowsNothing() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // A zero animator scale makes the loading animation end as soon as it starts, so its end
        // callbacks are posted right away.
        android.provider.Settings.Global.putFloat(app.getContentResolver(), android.provider.Settings.Global.ANIMATOR_DURATION_SCALE, 0f);
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).create().start().resume();
        com.airbnb.lottie.LottieAnimationView loading = intro.get().findViewById(R.id.lottie_loading);
        // The composition is loaded synchronously from the raw resource, so the view has something
        // to play before the activity is torn down.
        loading.setComposition(com.airbnb.lottie.LottieCompositionFactory.fromRawResSync(app, R.raw.loading_splash).getValue());
        intro.pause().stop().destroy();
        // Five seconds of posted work run after destroy; the test passes simply by nothing
        // throwing when the splash's delayed reveal and finish come due.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
    }

    // A4: after an update the one-time prompts are cleared, the default options written back and
    // RELOAD sent.
    @Test
    public void resetIfUpdatedClearsFlagsAndReloads() {
        ProjektLauncher launcher = Robolectric.buildActivity(ProjektLauncher.class).setup().get();
        // commit, not apply, writes synchronously, so the reset below sees these values.
        launcher.preferences.edit().putBoolean("review_later", true)
                .putBoolean("reset_after_restart", true).putString("pref_launcher_theme", "dark_theme").commit();
        // The in-memory options hold light_theme while the stored preference says dark_theme, so a
        // light theme afterwards shows the options were written back.
        launcher.options.put("pref_launcher_theme", "light_theme");
        App.bootFlags.put("show_purchase_dialog", true);
        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(launcher).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                received.add(intent);
            }
        }, new android.content.IntentFilter("projekt.launcher.activity.action.RELOAD"));

        // A stored version of -1 differs from the running one, so resetIfUpdated treats this start
        // as the first after an update.
        App.getInstance().storedVersion = -1;
        App.resetIfUpdated();
        // RELOAD goes through LocalBroadcastManager, which delivers on the main looper, so the
        // looper is idled before the receiver's list is counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(launcher.preferences.contains("review_later"));
        assertFalse(launcher.preferences.getBoolean("reset_after_restart", true));
        assertFalse(App.bootFlags.containsKey("show_purchase_dialog"));
        assertEquals(LauncherTheme.LIGHT, LauncherThemeKt.getLauncherTheme(launcher));
        // Exactly one RELOAD shows the reset ran once.
        assertEquals(1, received.size());
    }

    // A2: a tap on the dock search bar with no search app asks the Google app by ordered
    // broadcast; none answers, so the bar opens google.com and hides the home screen.
    @Test
    public void dockSearchBarFallsBackToWeb() {
        ProjektLauncher launcher = Robolectric.buildActivity(ProjektLauncher.class).setup().get();
        // Drains the intro intent started on the first start, so the next started activity read
        // later is the web fallback.
        shadowOf(launcher).getNextStartedActivity();
        HotseatQsbWidget bar = launcher.findViewById(R.id.hotseat_qsb);
        bar.performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast sent must be the FAST_TEXT_SEARCH request meant for the Google app.
        assertEquals("com.google.nexuslauncher.FAST_TEXT_SEARCH", sent.get(sent.size() - 1).getAction());
        // No receiver answers the ordered broadcast; idling delivers its final result, which
        // triggers the web fallback.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("https://google.com"), shadowOf(launcher).getNextStartedActivity().getData());
        // After opening the browser, the bar records that its out animation is pending.
        assertTrue(bar.pendingAnimateOut);
    }

    // A2 + E2: a home screen shortcut action reaches the launcher on the HOME intent and runs there.
    @Test
    public void shortcutActionRunsOnHomeScreen() {
        ActivityController<ProjektLauncher> home = Robolectric.buildActivity(ProjektLauncher.class).setup();
        Intent action = new Intent("projekt.launcher.action.START_ACTION").putExtra("action", "hide_content");
        // The handler is only created: its onCreate is expected to turn the START_ACTION intent
        // into an intent that starts the launcher.
        ActionHandlerActivity handler = Robolectric.buildActivity(ActionHandlerActivity.class, action).create().get();
        // Passing that intent to the running launcher as a new intent is how the action arrives.
        // hide_content must then make the workspace and hotseat INVISIBLE, which keeps their
        // layout space.
        home.newIntent(shadowOf(handler).getNextStartedActivity());
        assertEquals(View.INVISIBLE, home.get().workspace.getVisibility());
        assertEquals(View.INVISIBLE, home.get().hotseat.getVisibility());
    }
}
