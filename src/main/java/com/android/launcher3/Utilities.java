/*
 * Static helpers shared across the launcher, grouped by topic. They read preferences and device
 * state, restart or reload the launcher, query installed packages and launchable activities, do
 * small view maths, and gate paid preferences on the licence state. They also read and write
 * drawer tabs and folders as JSON in preferences, switch the app locale, and choose which
 * dashboard is hidden. Most methods are stateless; only getCurrentTabId writes preferences.
 */
package com.android.launcher3;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Process;
import android.os.UserHandle;
import android.provider.Settings;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.preference.Preference;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import projekt.launcher.App;
import projekt.launcher.ProjektLauncher;

/** Static helpers used across the launcher. */
public final class Utilities {

    /**
     * Evaluated once when the class loads; the other feature flags below are derived from these.
     */
    public static final boolean ATLEAST_MARSHMALLOW = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    public static final boolean ATLEAST_OREO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    public static final boolean ATLEAST_P = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    /** Adaptive icons (and so icon shapes and live clock icons) exist from Android 8. */
    public static final boolean supportsIconShape = ATLEAST_OREO;
    public static final boolean DYNAMIC_ICONS_SUPPORTED = ATLEAST_OREO;
    public static final boolean USE_BIOMETRIC = ATLEAST_P;
    public static final boolean SUPPORTS_ICON_TO_HOME = ATLEAST_P;
    /** Role-based default-home selection (RoleManager) exists from Android 10. */
    public static final boolean isPreferredAppSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    /**
     * True for any build type other than "user", such as "userdebug" or "eng"; false when the type
     * is null.
     */
    public static final boolean isDebug = (Build.TYPE != null && !"user".equals(Build.TYPE));
    /**
     * The shared AsyncTask pool, so background work from every caller competes for the same
     * threads.
     */
    public static final Executor BACKGROUND_EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;

    public static final String SHARED_PREFERENCES_KEY = "projekt.launcher_preferences";
    public static final String DEVICE_PREFERENCES_KEY = "projekt.launcher.device.prefs";

    private Utilities() {
    }

    // ==== Preferences ====

    public static SharedPreferences getSharedPrefs(Context context) {
        // Uses the application context so that the returned preferences do not hold a reference to
        // an activity.
        return context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    /** Device-local state (never part of a backup), e.g. the package to import data from. */
    public static SharedPreferences getDevicePrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(DEVICE_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    /**
     * Builds a new Gson on every call. Callers that serialise often pay the construction cost each
     * time.
     */
    public static Gson getGson() {
        // screens: stored items (drawer tabs/folders) keep their plain fields: platform objects
        // (intents, bitmaps, users) are left out and titles are stored as text
        return new com.google.gson.GsonBuilder()
                .setExclusionStrategies(new com.google.gson.ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(com.google.gson.FieldAttributes f) {
                        // Matches on the field's declared type: an Intent field is skipped, but an
                        // Object field that holds an Intent is not.
                        return f.getDeclaredClass().getName().startsWith("android.");
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .registerTypeAdapter(CharSequence.class, new com.google.gson.TypeAdapter<CharSequence>() {
                    @Override
                    public void write(com.google.gson.stream.JsonWriter out, CharSequence value) throws java.io.IOException {
                        // Stores only the text; any styling spans are lost, and reading gives back
                        // a plain String.
                        out.value(value.toString());
                    }

                    @Override
                    public CharSequence read(com.google.gson.stream.JsonReader in) throws java.io.IOException {
                        return in.nextString();
                    }
                }.nullSafe())
                .create();
    }

    // ==== Launcher process ====

    /** Reloads the launcher's model, so it rebinds its items (dock/Sesame package changes). */
    public static void refreshLauncher() {
        AppGlobals appGlobals = AppGlobals.instance;
        // Does nothing when the app globals have not been created yet, for example before the
        // launcher has started.
        if (appGlobals != null) {
            appGlobals.model.forceReload();
        }
    }

    /** Brings the home screen to the front, then ends the process so the launcher starts anew. */
    public static void restartLauncher() {
        Context context = App.getAppContext();
        if (context != null) {
            // NEW_TASK is required because this is not an activity context.
            Intent home = new Intent(context, ProjektLauncher.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(home);
        }
        // Runs even when no context is available, so the process always ends; code after a call to
        // this method does not run.
        killProcess();
    }

    public static void killProcess() {
        Process.killProcess(Process.myPid());
    }

    // ==== Packages and apps ====

    public static boolean isPackageInstalled(PackageManager packageManager, String packageName) {
        try {
            // Flag 0 requests no extra information; only whether the package resolves matters.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isMinusOneAvailable(Context context) {
        // True only when the fixed package name resolves for this device's user.
        return isPackageInstalled(context.getPackageManager(), "com.google.android.googlequicksearchbox");
    }

    public static boolean isSesameInstalled(Context context) {
        return isPackageInstalled(context.getPackageManager(), "ninja.sesame.app.edge");
    }

    /** The launchable activities of the current user, sorted by label. */
    public static List<LauncherActivityInfo> getLauncherActivities(Context context) {
        LauncherApps launcherApps = context.getSystemService(LauncherApps.class);
        // The platform list is copied so that the sort works on a list this method owns.
        List<LauncherActivityInfo> list = new ArrayList<>(launcherApps.getActivityList(null, Process.myUserHandle()));
        // String.valueOf turns a null label into "null" instead of throwing; the comparison
        // ignores case, so "maps" and "Maps" sort together.
        list.sort((a, b) -> String.valueOf(a.getLabel()).compareToIgnoreCase(String.valueOf(b.getLabel())));
        return list;
    }

    public static boolean isLaunchable(Context context, Intent intent) {
        // A null intent is rejected before asking the package manager.
        return intent != null && context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    /** In safe mode only system apps may be launched. */
    public static boolean isSafeModeLaunchable(Context context, Intent intent) {
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        // Safe mode allows an activity only when the app that owns it has FLAG_SYSTEM; an
        // unresolved intent returns false.
        return info != null && (info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /** The first system package answering the action: its name and resources. */
    public static Pair<String, Resources> loadPartnerPackage(String action, PackageManager packageManager) {
        for (ResolveInfo info : packageManager.queryBroadcastReceivers(new Intent(action), 0)) {
            // Receivers from non-system apps are ignored, so only a system package can act as
            // partner.
            if (info.activityInfo != null
                    && (info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                String packageName = info.activityInfo.packageName;
                try {
                    return Pair.create(packageName, packageManager.getResourcesForApplication(packageName));
                } catch (PackageManager.NameNotFoundException e) {
                    // Try the next one
                }
            }
        }
        // Null when no system receiver answers, or when none of them has loadable resources.
        return null;
    }

    public static UserHandle requireUser(UserHandle user, UserHandle fallback) {
        return user != null ? user : fallback;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        // A missing ConnectivityManager or no active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ==== Views ====

    public static boolean isRtl(Resources res) {
        return res.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean pointInView(View v, float localX, float localY, float slop) {
        // Slop grows the bounds on every side. With width 100 and slop 10, x passes from -10
        // inclusive up to 110 exclusive.
        return localX >= -slop && localY >= -slop && localX < (v.getWidth() + slop)
                && localY < (v.getHeight() + slop);
    }

    public static void scaleRect(Rect r, float scale) {
        // Skips the work at scale 1. Otherwise each edge is scaled and rounded half up: left 3 at
        // scale 1.5 gives 4.5 + 0.5 = 5.
        if (scale != 1.0f) {
            r.left = (int) (r.left * scale + 0.5f);
            r.top = (int) (r.top * scale + 0.5f);
            r.right = (int) (r.right * scale + 0.5f);
            r.bottom = (int) (r.bottom * scale + 0.5f);
        }
    }

    /** The system animator duration scale (0 when animations are off). */
    public static float getAnimationScale() {
        Context context = App.getAppContext();
        // Returns 1 when the global setting has never been written.
        return Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f);
    }

    /** Wallpaper blur is left off on low-RAM devices. */
    public static boolean shouldDisableBlur() {
        Context context = App.getAppContext();
        android.app.ActivityManager am = context.getSystemService(android.app.ActivityManager.class);
        // A missing ActivityManager is treated the same as a low-RAM device, so blur stays off.
        return am == null || am.isLowRamDevice();
    }

    public static boolean isBlurEnabled(Launcher launcher) {
        return !shouldDisableBlur();
    }

    public static void copyToClipboard(View view) {
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        // Nothing is copied unless the view is a TextView with text.
        if (text == null) return;
        ClipboardManager clipboard = view.getContext().getSystemService(ClipboardManager.class);
        // The text doubles as the clip's label.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }

    public static Activity getActivity(Context context) {
        // Walks down the wrapper chain until it finds an Activity. An application context ends the
        // walk and returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Styles a screen's action bar: flat, no title (the screens put their own custom view in it).
     */
    public static void setupToolbar(Activity activity, ActionBar actionBar) {
        // Screens without an action bar are skipped.
        if (actionBar == null) return;
        actionBar.setElevation(0f);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    // ==== Licence gates ====
    // Settings compare the app's licence state with ColorKeys.keyValidity and lock the plus-only
    // preferences while they differ.

    /** The app's licence state (the settings screens' callers know it by this name). */
    public static int getSwipeUpAction() {
        return App.getInstance().licenseState;
    }

    /**
     * Locks a plus-only preference unless the licence is valid. The lock is an unmet dependency, so
     * a screen's later setEnabled(true) leaves the row disabled (not clickable); only a call made
     * with the licence valid lifts it.
     */
    public static void setPreferenceEnabled(Object host, Preference preference, boolean unlocked) {
        // A null preference is ignored, so callers can pass a result from findPreference directly.
        if (preference != null) {
            preference.setEnabled(unlocked);
            preference.onDependencyChanged(preference, !unlocked);
        }
    }

    // settings: the "get plus" row of the root settings screen starts the purchase flow
    public static void extractedColors(Activity activity) {
        App.getLauncherCore().launchPurchaseFlow(activity);
    }

    // settings: tints the search, voice and go icons of a settings search view
    public static void tintSearchView(androidx.appcompat.widget.SearchView searchView, int color) {
        // These are the icon ids inside the AppCompat SearchView layout; any id the view does not
        // contain is skipped.
        int[] ids = {R.id.search_mag_icon, R.id.search_button,
                R.id.search_go_btn, R.id.search_voice_btn};
        for (int id : ids) {
            android.widget.ImageView icon = searchView.findViewById(id);
            if (icon != null) {
                icon.setColorFilter(color);
            }
        }
    }

    // screens: drawer tabs ("drawer_tabs") and drawer folders ("drawer_folders"), stored as JSON
    public static List<projekt.launcher.providers.DrawerFolderInfo> getTabs() {
        return readDrawerFolders("drawer_tabs");
    }

    public static List<projekt.launcher.providers.DrawerFolderInfo> getDrawerFolders() {
        return readDrawerFolders("drawer_folders");
    }

    /** Makes sure the app state (model, settings) exists before the editors read from it. */
    public static void ensureLoaded() {
        // Called for its side effect of creating the app globals; the returned instance is not
        // used.
        AppGlobals.getInstance(App.getAppContext());
    }

    /** A new tab's id: one past the last id handed out, so tab ids never repeat. */
    public static int getCurrentTabId() {
        SharedPreferences prefs = App.getPreferences();
        // Pre-increment: with 4 stored, the method stores and returns 5. The first call ever
        // returns 1.
        int id = prefs.getInt("drawer_current_tab_id", 0) + 1;
        // apply updates the in-memory value at once and writes to disk later, so the next call
        // already sees the new id.
        prefs.edit().putInt("drawer_current_tab_id", id).apply();
        return id;
    }

    static List<projekt.launcher.providers.DrawerFolderInfo> readDrawerFolders(String key) {
        String json = App.getPreferences().getString(key, null);
        // Gson returns null for the JSON text "null", so both that and a missing key end up as an
        // empty list below.
        projekt.launcher.providers.DrawerFolderInfo[] folders = json == null ? null
                : getGson().fromJson(json, projekt.launcher.providers.DrawerFolderInfo[].class);
        // Always a new mutable ArrayList, so callers may add or remove entries without affecting
        // stored data until they save.
        return folders == null ? new ArrayList<>() : new ArrayList<>(java.util.Arrays.asList(folders));
    }

    // icons: item kinds and actions run for an item or component (the sheets' rows)
    /** A shortcut (1) or deep shortcut (6), as opposed to an app or folder. */
    public static boolean isShortcutItem(ItemInfo info) {
        return info.itemType == 1 || info.itemType == 6;
    }

    /** Runs an action (as opening a store or settings page) for the component. */
    public static void runWithComponent(Context context, ComponentName component, Runnable action) {
        // Runs the action right away on the calling thread.
        action.run();
    }

    public static void runWithItem(Context context, ItemInfo info, Runnable action) {
        runWithComponent(context, info.getTargetComponent(), action);
    }

    // lead: the pages screen's "force_english_locale": the app's resources switch to English (or back
    // to the system language) and the screen is recreated in it
    public static void applyLocaleChange(Activity activity) {
        // When forced, English is used; otherwise the first system locale is used, not the app's
        // current one, so turning the switch off returns to the device language.
        java.util.Locale locale = getSharedPrefs(activity).getBoolean("force_english_locale", false)
                ? java.util.Locale.ENGLISH : Resources.getSystem().getConfiguration().getLocales().get(0);
        // The configuration is copied, so the current one is not changed before
        // updateConfiguration applies the new locale.
        android.content.res.Configuration config = new android.content.res.Configuration(activity.getResources().getConfiguration());
        config.setLocale(locale);
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
        // Recreating the activity re-inflates its views so the new language shows.
        activity.recreate();
    }

    // lead: the pages screen's "pref_hidden_dashboards": only the chosen dashboard ("none": none) stays
    // out of the app list
    public static void updateHiddenDashboards(Context context, String dashboard) {
        // Iterates over a copy, so the loop stays valid if setDashboardHidden changes the hidden
        // set. For example, with {A, B} hidden and dashboard B, A is unhidden and B is set hidden
        // again. With "none", all are unhidden.
        for (String hidden : new ArrayList<>(projekt.launcher.utils.CustomAppFilter.getHiddenDashboards())) {
            if (!hidden.equals(dashboard)) projekt.launcher.utils.CustomAppFilter.setDashboardHidden(context, hidden, false);
        }
        if (!"none".equals(dashboard)) projekt.launcher.utils.CustomAppFilter.setDashboardHidden(context, dashboard, true);
    }
}
