/*
 * Checks how home icons look and behave through the launcher: icon-pack and stock clock icons
 * tick, the back shape color and the notification dot settings reach StyledIconDrawable, the
 * long-press menu opens app info and an edit sheet that can reset the label, and app search leaves
 * out hidden apps. The install helpers register each fake activity with both the package manager
 * and LauncherApps, and icon() finds its home view. Settings and icon-pack choices are made before
 * ProjektLauncher is built, so the first layout already uses them.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.pm.LauncherApps;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.preference.ListPreference;

import com.android.launcher3.notification.NotificationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.Calendar;

import projekt.launcher.App;
import projekt.launcher.ProjektLauncher;
import projekt.launcher.providers.google.search.AppSearchProvider;
import projekt.launcher.utils.clock.DynamicClock;
import projekt.launcher.utils.CustomAppFilter;
import projekt.launcher.views.AppInfoBottomSheet;
import projekt.launcher.views.EditBottomSheet;

/** Issue 19: home icons through the icon provider (clocks tick), shape, back plate, dots, long-press menu, Reset, search. */
@RunWith(RobolectricTestRunner.class)
public class IconLookTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * The activity class is the package name plus ".Main".
     */
    ComponentName install(String pkg) {
        return install(new ComponentName(pkg, pkg + ".Main"));
    }

    ComponentName install(ComponentName cn) {
        // The fake app's source and data paths are pointed at real locations of the test
        // application.
        android.content.pm.ActivityInfo activity = shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
        activity.applicationInfo.sourceDir = app.getPackageCodePath();
        activity.applicationInfo.dataDir = app.getFilesDir().getPath();
        shadowOf(app.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), TestApps.info(app, activity));
        return cn;
    }

    /**
     * Home icons are BubbleTextViews; the first workspace view whose item targets the component is
     * returned.
     */
    static BubbleTextView icon(ProjektLauncher launcher, ComponentName cn) {
        return (BubbleTextView) launcher.workspace.getFirstMatch((item, view) -> cn.equals(item.getTargetComponent()));
    }

    @Test
    public void packClockIconTicksOnHome() {
        TestIconPack.install(app);
        // The pack is selected before the launcher starts, so its clock icon is used from the
        // first layout.
        AppGlobals.getInstance(app).getIconCache().setSelectedPackage(TestIconPack.PACK, true);
        ComponentName clock = install("com.example.clock");
        ProjektLauncher launcher = Robolectric.buildActivity(ProjektLauncher.class).setup().get();
        assertTicks(icon(launcher, clock));
    }

    // With no icon pack the stock clock app's home icon is the drawable factory's live clock.
    @Test
    public void stockClockTicksOnHomeWithNoPack() {
        TestIconPack.install(app); // installed, not chosen: it only lends its clock hands to the stock clock
        // The desk clock package is given the pack's resources, so lookups of its resources
        // resolve.
        ShadowPackageManager.resources.put(DynamicClock.DESK_CLOCK.getPackageName(), ShadowPackageManager.resources.get(TestIconPack.PACK));
        // The meta-data keys are built from DynamicClock.META_PREFIX, and the clock drawable reads
        // its settings from them.
        Bundle meta = shadowOf(app.getPackageManager()).addActivityIfNotPresent(DynamicClock.DESK_CLOCK).metaData = new Bundle();
        meta.putInt(DynamicClock.META_PREFIX + "LEVEL_PER_TICK_ICON_ROUND", 11);
        meta.putInt(DynamicClock.META_PREFIX + "HOUR_LAYER_INDEX", 0);
        install(DynamicClock.DESK_CLOCK);
        ProjektLauncher launcher = Robolectric.buildActivity(ProjektLauncher.class).setup().get();
        assertTicks(icon(launcher, DynamicClock.DESK_CLOCK));
    }

    static void assertTicks(BubbleTextView icon) {
        // The top compound drawable (index 1) is the StyledIconDrawable, and it wraps the ticking
        // PeriodicBitmapDrawable.
        Drawable inner = ((StyledIconDrawable) icon.getCompoundDrawables()[1]).icon;
        AnimatedIconState state = ((PeriodicBitmapDrawable) inner).state;

        // After one draw, layer 0 is pushed to 9999, a level no tick would leave it at, so after
        // one second its level can only match the time if a tick reset it.
        icon.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        state.layers.getDrawable(0).setLevel(9999);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Calendar now = Calendar.getInstance();
        // The expected level is hour (0 to 11) times 60 plus minute, so 3:25 gives 205; the
        // tolerance of 1 covers a minute turning over between the tick and this read.
        int hourLevel = now.get(Calendar.HOUR) * 60 + now.get(Calendar.MINUTE);
        assertTrue(Math.abs(state.layers.getDrawable(0).getLevel() - hourLevel) <= 1);
    }

    @Test
    public void shapeBackPlateAndDotsFollowTheSettings() {
        // A static back color of red, dots at the bottom left drawn as counts, and a custom dot
        // size of 40 are set before the launcher is built.
        App.getDataManager().prefs.edit().putBoolean("pref_draw_icon_back_shape", true)
                .putString("pref_draw_icon_shape_color_mode", "static")
                .putInt("pref_draw_icon_shape_color_mode_color", Color.RED)
                .putString("pref_icon_badging_placement", "bottom_left").putString("pref_icon_badging_style", "count")
                .putBoolean("pref_enable_custom_notification_dot_size", true).putInt("pref_notification_dot_size", 40)
                .commit();
        TestIconPack.install(app);
        AppGlobals.getInstance(app).getIconCache().setSelectedPackage(TestIconPack.PACK, true);
        ComponentName maps = install("com.example.maps");
        ProjektLauncher launcher = Robolectric.buildActivity(ProjektLauncher.class).setup().get();
        StyledIconDrawable drawable = (StyledIconDrawable) icon(launcher, maps).getCompoundDrawables()[1];
        assertEquals(Color.RED, drawable.backColor);
        // No notifications are posted yet, so the count is 0.
        assertEquals(0, drawable.dotCount);

        NotificationListener listener = Robolectric.setupService(NotificationListener.class);
        Notification n = new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.ic_dialog_info).build();
        shadowOf(listener).addActiveNotification("com.example.maps", 1, n);
        shadowOf(listener).addActiveNotification("com.example.maps", 2, n);
        // On connecting, the listener reads the active notifications, two of them for maps, so the
        // dot count becomes 2.
        listener.onListenerConnected();
        assertEquals(2, drawable.dotCount);
        assertEquals("bottom_left", drawable.dotPlacement);
        assertEquals("count", drawable.dotStyle);
        // The stored size of 40 arrives as the fraction 0.4.
        assertEquals(0.4f, drawable.dotSize, 0.001f);

        // Badging switched off in the system settings: no dot
        Settings.Secure.putInt(app.getContentResolver(), "notification_badging", 0);
        // The launcher is told to re-read after the system setting changes.
        NotificationListener.updateLauncher();
        assertEquals(0, drawable.dotCount);
    }

    @Test
    public void badgePlacementAndStyleRowsOfferChoices() {
        IconographyFragment fragment = ScreenHost.show(new IconographyFragment());
        ListPreference placement = fragment.findPreference("pref_icon_badging_placement");
        ListPreference style = fragment.findPreference("pref_icon_badging_style");
        // The placement row offers four choices and the style row offers two.
        assertEquals(4, placement.getEntries().length);
        assertEquals(2, style.getEntries().length);
    }

    @Test
    public void longPressMenuOpensAppInfoAndEditResets() {
        // AsyncTask work runs inline on the calling thread, so the app info sheet fills in without
        // waiting.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ComponentName maps = install("com.example.maps");
        // The label as LauncherApps reports it, to compare against after the reset.
        CharSequence label = app.getSystemService(LauncherApps.class)
                .getActivityList("com.example.maps", Process.myUserHandle()).get(0).getLabel();
        ProjektLauncher launcher = Robolectric.buildActivity(ProjektLauncher.class).setup().get();
        View icon = icon(launcher, maps);

        // A long press is consumed and opens a popup with Edit first and App info second.
        assertTrue(icon.performLongClick());
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Edit", menu.getMenu().getItem(0).getTitle().toString());
        assertEquals("App info", menu.getMenu().getItem(1).getTitle().toString());
        menu.getMenu().performIdentifierAction(R.id.icon_menu_app_info, 0);
        AppInfoBottomSheet info = (AppInfoBottomSheet) FloatingView.getOpenView(launcher);
        assertEquals("com.example.maps", ((TextView) info.findViewById(R.id.package_name)).getText().toString());
        // The size row only becomes visible after the main looper runs the pending work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, info.sizeRow.getVisibility());
        launcher.onBackPressed();
        // One second on the looper clock lets the sheet finish closing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(FloatingView.getOpenView(launcher));

        icon.performLongClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.icon_menu_edit, 0);
        EditBottomSheet edit = (EditBottomSheet) FloatingView.getOpenView(launcher);
        EditText title = edit.findViewById(R.id.title);
        // The title is changed to "Atlas"; clicking the icon container puts back the label from
        // LauncherApps.
        title.setText("Atlas");
        edit.findViewById(R.id.edit_icon_container).performClick();
        assertEquals(label.toString(), title.getText().toString());
    }

    @Test
    public void searchLeavesHiddenAppsOut() {
        install("com.example.camera");
        install("com.example.camcorder");
        // Camera is hidden by its flattened component string, so the query "cam", which matches
        // both apps, returns only camcorder, and the fourth column holds its package.
        CustomAppFilter.setAppHidden(app, "com.example.camera/com.example.camera.Main", true);
        Robolectric.setupContentProvider(AppSearchProvider.class, AppSearchProvider.AUTHORITY);
        Cursor results = app.getContentResolver().query(
                Uri.parse("content://" + AppSearchProvider.AUTHORITY + "/search_suggest_query/cam"), null, null, null, null);
        assertEquals(1, results.getCount());
        results.moveToFirst();
        assertTrue(results.getString(3).contains("camcorder"));
    }
}
