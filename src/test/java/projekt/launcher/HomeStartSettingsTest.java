/*
 * Robolectric tests that start ProjektLauncher and SettingsActivity together and check that stored
 * preferences reach the running home screen. The settings covered are the one-time reset after an
 * update, the default theme, workspace and dock label settings, dock height, system bars and
 * dimmer, a picked font, the page indicator, the -1 feed, icon back colour and hidden apps.
 * Preferences are committed before the launcher starts or restarts, because it reads them in its
 * lifecycle callbacks. A change made on a Settings screen can relaunch the home, so tests fetch
 * the launcher again from AppGlobals.instance.launcher instead of keeping the first reference.
 */
package projekt.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.content.pm.LauncherApps;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import android.content.Intent;
import android.content.SharedPreferences;

import com.android.launcher3.AppGlobals;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.MultiSelectListPreference;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.ColorDialogs;
import com.android.launcher3.HiddenAppsPreferencesFragment;
import com.android.launcher3.IconographyFragment;
import com.android.launcher3.LauncherTheme;
import com.android.launcher3.LauncherThemeKt;
import com.android.launcher3.R;
import com.android.launcher3.StyledIconDrawable;
import com.android.launcher3.TestApps;
import com.android.launcher3.TestIconPack;
import com.android.launcher3.TypographyFragment;
import com.google.android.libraries.gsa.launcherclient.LauncherClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.views.qsb.HotseatQsbWidget;

/** Issue 15, items 4-6: the post-update reset, the theme default and the home settings, from the launcher's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeStartSettingsTest {

    // A4: the first start after an update clears the prompts and, when asked, writes the settings'
    // defaults back; the version is kept, so a recreate resets nothing.
    @Test
    public void launcherStartResetsOnceAfterUpdate() {
        // App.getPreferences is the same store the launcher reads, so values committed here are
        // what its start finds.
        SharedPreferences prefs = App.getPreferences();
        prefs.edit().putBoolean("review_later", true).putBoolean("reset_after_restart", true)
                .putString("pref_launcher_theme", "dark_theme").putBoolean("wallpaper_dimmer_toggle", true).commit();
        // A full setup runs the start path, which compares the stored version with the running one
        // and performs the reset.
        ActivityController<ProjektLauncher> home = Robolectric.buildActivity(ProjektLauncher.class).setup();
        assertFalse(prefs.contains("review_later"));
        assertFalse(prefs.getBoolean("reset_after_restart", true));
        // Because reset_after_restart asked for the defaults, dark_theme is replaced by the
        // default transparent_theme and the dimmer goes back to off.
        assertEquals("transparent_theme", prefs.getString("pref_launcher_theme", null));
        assertFalse(prefs.getBoolean("wallpaper_dimmer_toggle", true));
        // The running version, which this assertion expects to be 1, is stored so the next start
        // sees no update.
        assertEquals(1, prefs.getInt("stored_version", -1));

        prefs.edit().putBoolean("review_later", true).putBoolean("reset_after_restart", true)
                .putString("pref_launcher_theme", "dark_theme").commit();
        // recreate reruns onCreate with the version already stored, so the flags set again above
        // survive untouched.
        home.recreate();
        assertEquals("dark_theme", prefs.getString("pref_launcher_theme", null));
        assertEquals(true, prefs.getBoolean("review_later", false));
    }

    // A5: opening Colours keeps the theme the launcher uses by default (transparent).
    @Test
    public void openingColoursKeepsDefaultTheme() {
        Robolectric.buildActivity(ProjektLauncher.class).setup();
        // The launch_color_fragment extra makes SettingsActivity open on the Colours screen.
        Intent colours = new Intent().putExtra("launch_color_fragment", true);
        Robolectric.buildActivity(SettingsActivity.class, colours).setup();
        // The idle lets the Colours fragment attach and finish any preference writes it makes on
        // opening.
        ShadowLooper.idleMainLooper();
        assertEquals("transparent_theme", App.getPreferences().getString("pref_launcher_theme", null));
        // Both the stored string and the theme resolved from it must stay transparent.
        assertEquals(LauncherTheme.TRANSPARENT, LauncherThemeKt.getLauncherTheme(App.getAppContext()));
    }

    // Issue 25.1: after HOME the home's icons follow the workspace label screen: icon size, text
    // scale and colour, two lines, text shadow.
    @Test
    public void homeIconsFollowTheWorkspaceLabelScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // Five apps give the first workspace page icons to lay out; only its first child is
        // checked.
        for (String pkg : new String[]{"a", "b", "c", "d", "e"}) {
            shadowOf(app.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), TestApps.app(app, "com.example." + pkg));
        }
        // The launcher is stopped before the settings change, as leaving for Settings would do, so
        // the later restart and resume apply them the way a return to HOME does.
        ActivityController<ProjektLauncher> home = Robolectric.buildActivity(ProjektLauncher.class).setup().pause().stop();
        // Icon size 50 and text scale 200 are percentages: the assertions below expect half the
        // base icon size and twice the base text size.
        App.getPreferences().edit().putBoolean("pref_enable_custom_workspace_icon_text_color", true)
                .putInt("pref_custom_workspace_icon_size", 50).putInt("pref_custom_workspace_icon_text_scale", 200)
                .putBoolean("pref_custom_workspace_icon_text_color_toggle", true).putInt("pref_custom_workspace_icon_text_color", Color.RED)
                .putBoolean("pref_enable_icon_multiple_lines_workspace", true).putBoolean("pref_enable_icon_text_shadow", true).commit();
        home.restart().resume();
        BubbleTextView icon = (BubbleTextView) home.get().workspace.pages.get(0).getChildAt(0);
        assertEquals(icon.baseIconSize / 2, icon.iconSize);
        // A half-pixel tolerance allows for rounding of the scaled text size.
        assertEquals(icon.baseTextSize * 2, icon.getTextSize(), 0.5f);
        assertEquals(Color.RED, icon.getCurrentTextColor());
        assertEquals(2, icon.getMaxLines());
        // Any positive shadow radius shows the text-shadow switch took effect.
        assertTrue(icon.getShadowRadius() > 0);
        // closed, so a later test's theme change recreates no activity of this one
        home.pause().stop().destroy();
    }

    // Issue 25.2: dock labels are hidden while the dock label screen's custom switch is off; after
    // HOME the dock's icons show them in the set size and colour.
    @Test
    public void dockIconsFollowTheDockLabelScreen() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), TestApps.app(app, "com.example.maps"));
        ActivityController<ProjektLauncher> home = Robolectric.buildActivity(ProjektLauncher.class).setup();
        BubbleTextView icon = (BubbleTextView) home.get().hotseat.getLayout().getChildAt(0);
        // While the custom switch is off, the dock label colour has zero alpha, which hides the
        // label without removing the view.
        assertEquals(0, Color.alpha(icon.getCurrentTextColor()));
        home.pause().stop();
        App.getPreferences().edit().putBoolean("pref_enable_custom_dock_icon_text_color", true).putBoolean("pref_enable_dock_icon_text", true)
                .putInt("pref_custom_dock_icon_size", 150).putBoolean("pref_custom_dock_icon_text_color_toggle", true)
                .putInt("pref_custom_dock_icon_text_color", Color.BLUE).commit();
        home.restart().resume();
        // A size of 150 means 150 percent; with a base of 48 pixels that is 48 * 3 / 2 = 72. The
        // view fetched before the restart is reused, so the dock must update its icons in place.
        assertEquals(icon.baseIconSize * 3 / 2, icon.iconSize);
        assertEquals(Color.BLUE, icon.getCurrentTextColor());
        home.pause().stop().destroy();
    }

    // A2 + B6 + B9: the home screen follows the dock height, the Desktop page (bars, dimmer) and a
    // theme changed in Settings; an app opened from it returns through the app transition; a font
    // file picked in Typography goes on the icon labels.
    @Test
    public void homeScreenFollowsItsSettings() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), TestApps.app(app, "com.example.maps"));
        // dock_height 150 scales the hotseat by 3/2, and hide_both asks for both system bars
        // hidden.
        App.getPreferences().edit().putBoolean("dock_height_toggle", true).putInt("dock_height", 150)
                .putBoolean("wallpaper_dimmer_toggle", true).putString("status_navigation_bars", "hide_both").commit();
        ActivityController<ProjektLauncher> home = Robolectric.buildActivity(ProjektLauncher.class).setup();
        ProjektLauncher launcher = home.get();
        int bar = launcher.hotseat.getLayout().getPaddingBottom();
        // The hotseat height is the profile height scaled to 150 percent plus the bottom padding
        // that holds the search bar; for a height of 96 and padding of 40 that is 96 * 3 / 2 + 40
        // = 184.
        assertEquals(launcher.deviceProfile.hotseatHeight * 3 / 2 + bar, launcher.hotseat.getLayoutParams().height);
        // the bar with its bottom margin, which it has before the dock is sized on this first start
        android.view.ViewGroup.MarginLayoutParams qsb = (android.view.ViewGroup.MarginLayoutParams) launcher.findViewById(R.id.hotseat_qsb).getLayoutParams();
        // The padding must equal the search bar's height plus its bottom margin, so the bar fits
        // exactly below the icons.
        assertEquals(qsb.height + qsb.bottomMargin, bar);
        // With the dimmer on, the drag layer's background is a ColorDrawable in the
        // wallpaper_dimmer colour.
        assertEquals(app.getColor(R.color.wallpaper_dimmer), ((ColorDrawable) launcher.dragLayer.getBackground()).getColor());
        int bars = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // Masking with both flags ignores any other system UI bits the window carries.
        assertEquals(bars, launcher.getWindow().getDecorView().getSystemUiVisibility() & bars);

        // The theme changes while the launcher runs; the check after the restart below shows it
        // has taken effect.
        App.getPreferences().edit().putString("pref_launcher_theme", "light_theme").commit();
        View icon = launcher.workspace.getFirstMatch((item, view) -> view instanceof BubbleTextView);
        icon.performClick();
        // Clicking an app icon records that icon in the transition manager as the launch icon.
        assertEquals(icon, launcher.appTransitionManager.launchIcon);
        home.pause().stop().restart().start().resume();
        // After the round trip through stop and restart, the recorded icon is cleared and the
        // search bar carries the light theme's tint.
        assertNull(launcher.appTransitionManager.launchIcon);
        assertEquals(app.getColor(R.color.material_700a), ((HotseatQsbWidget) launcher.findViewById(R.id.hotseat_qsb)).tintColor);

        // The font starts in the cache directory; the assertion below expects a copy with the same
        // name under files/fonts.
        File font = new File(app.getCacheDir(), "Label.ttf");
        Files.write(font.toPath(), new byte[]{0, 1, 0, 0});
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TypographyFragment typography = new TypographyFragment();
        SettingsActivity.showFragment(settings, typography, false);
        ShadowLooper.idleMainLooper();
        typography.findPreference("pref_font_choose").performClick();
        // The picker intent is captured instead of run, and a result carrying the file's Uri is
        // sent back the way the document picker would.
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(font)));
        ShadowLooper.idleMainLooper();
        // Picking a font reloads the home, so the launcher is fetched again from AppGlobals rather
        // than reusing the earlier reference.
        ProjektLauncher reloaded = (ProjektLauncher) AppGlobals.instance.launcher;
        assertEquals(new File(app.getFilesDir(), "fonts/Label.ttf"), App.getDataManager().getFontFile());
        TextView label = (TextView) reloaded.workspace.getFirstMatch((item, view) -> view instanceof BubbleTextView);
        assertNotNull(reloaded.getLabelFont());
        // The label's typeface must equal the font the reloaded launcher holds.
        assertEquals(reloaded.getLabelFont(), label.getTypeface());
    }

    // Issue 24.2: the page indicator and the -1 feed turned on show after HOME; the back-plate
    // colour picked in Iconography and an app hidden in Hidden apps reach the running home.
    @Test
    public void settingsChangesReachTheRunningHome() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), TestApps.app(app, "com.example.maps"));
        TestIconPack.install(app);
        AppGlobals.getInstance(app).getIconCache().setSelectedPackage(TestIconPack.PACK, true);
        // Any bind to the feed package is answered with a plain Binder, so LauncherClient can
        // report a connection.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(LauncherClient.FEED_PACKAGE, "Feed"), new Binder());
        App.getPreferences().edit().putBoolean("pref_enable_minus_one", false).putBoolean("pref_draw_icon_back_shape", true)
                .putString("pref_draw_icon_shape_color_mode", "static").commit();
        // The feed starts disabled and the launcher stopped, so only the restart path below can
        // connect it.
        ActivityController<ProjektLauncher> home = Robolectric.buildActivity(ProjektLauncher.class).setup().pause().stop();
        App.getPreferences().edit().putString("page_indicator_mode", "line").putBoolean("pref_enable_minus_one", true).commit();
        // An ACTION_MAIN new intent followed by restart and resume is how this test presses HOME.
        home.newIntent(new Intent(Intent.ACTION_MAIN)).restart().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("line", home.get().workspace.pageIndicator.mode);
        assertTrue(home.get().launcherTab.launcherClient.isConnected());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        IconographyFragment iconography = new IconographyFragment();
        SettingsActivity.showFragment(settings, iconography, false);
        ShadowLooper.idleMainLooper();
        // Clicking the colour preference shows a ColorDialogs fragment tagged with the screen name
        // and the key, joined by a bar.
        iconography.findPreference("pref_draw_icon_shape_color_mode_color").performClick();
        ShadowLooper.idleMainLooper();
        ColorDialogs dialog = (ColorDialogs) settings.getSupportFragmentManager()
                .findFragmentByTag("IconographyFragment|pref_draw_icon_shape_color_mode_color");
        // A swatch click only stages the colour; the positive button applies it.
        dialog.onSwatchClicked(Color.RED);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        TextView maps = (TextView) AppGlobals.instance.launcher.workspace.getFirstMatch((item, view) -> view instanceof BubbleTextView);
        // Index 1 of the compound drawables is the top one, the icon, whose back colour must now
        // be the picked red.
        assertEquals(Color.RED, ((StyledIconDrawable) maps.getCompoundDrawables()[1]).backColor);

        HiddenAppsPreferencesFragment hidden = new HiddenAppsPreferencesFragment();
        SettingsActivity.showFragment(settings, hidden, false);
        ShadowLooper.idleMainLooper();
        MultiSelectListPreference apps = hidden.findPreference("all_apps_hide");
        // callChangeListener runs first, as a user's pick would, and the values are stored only if
        // it accepts them; entries use the package/full-class form.
        if (apps.callChangeListener(Set.of("com.example.maps/com.example.maps.Main"))) apps.setValues(Set.of("com.example.maps/com.example.maps.Main"));
        ShadowLooper.idleMainLooper();
        // With its only app hidden, the workspace has no app icon left.
        assertNull(AppGlobals.instance.launcher.workspace.getFirstMatch((item, view) -> view instanceof BubbleTextView));
    }
}
