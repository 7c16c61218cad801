/*
 * Reads and writes launcher settings kept in one private SharedPreferences store, turning raw
 * stored booleans, ints and strings into the values the launcher uses. Many getters are gated by a
 * master toggle: when its boolean is false they ignore their own key and return a fixed neutral
 * value such as 1.0f, -1 or true. Stored percentages become float scale factors, stored strings
 * become enums, and colors fall back to the launcher theme or accent color. Grid-size defaults
 * come from a process-wide device profile that must exist before those getters run. Writers commit
 * at once, and resetData deletes databases outside the home layout.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Holds no cached values, so each getter reads the store afresh and sees writes made through any
 * other handle on the same file.
 */
public final class LauncherPreferences {
    /**
     * Used for resources, system services, theme lookups and the database list, besides opening
     * the store.
     */
    public final Context context;
    /**
     * Opened once in the constructor; every getter and setter goes through this handle.
     */
    public final SharedPreferences prefs;

    public LauncherPreferences(Context context) {
        this.context = context;
        // The file name must match getPreferences so both read the same
        // store.
        this.prefs = context.getSharedPreferences("projekt.launcher_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Opens the same store for callers that have only a Context and no instance.
     */
    public static final SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("projekt.launcher_preferences", Context.MODE_PRIVATE);
    }

    public final boolean isDrawerSearchBarShown() {
        return this.prefs.getBoolean("pref_show_drawer_search_bar", true);
    }

    public final boolean isSearchBarOriginalG() {
        return this.prefs.getBoolean("pref_show_search_bar_original_g", false);
    }

    public final boolean isSearchBarColoredG() {
        return this.prefs.getBoolean("pref_show_search_bar_colored_g", false);
    }

    public final File getFontFile() {
        // A missing key gives null, so no font path means no font file.
        String string = this.prefs.getString("pref_font_path", null);
        if (string != null) {
            return new File(string);
        }
        return null;
    }

    /**
     * Passing null removes the key rather than storing an empty path, so getFontFile then returns
     * null.
     */
    public final void setFontPath(File file) {
        // Each setter uses its own editor and commit, so setFontPath and setFontName are saved
        // separately and nothing keeps them in step.
        SharedPreferences.Editor editor = this.prefs.edit();
        if (file != null) {
            editor.putString("pref_font_path", file.getAbsolutePath());
        } else {
            editor.remove("pref_font_path");
        }
        // commit writes synchronously and returns a success flag that is ignored here.
        editor.commit();
    }

    public final void setFontName(String value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("pref_font_name", value);
        editor.commit();
    }

    public final boolean isDockEnabled() {
        return this.prefs.getBoolean("pages_enable_dock", true);
    }

    public final boolean isTwoRowDock() {
        return this.prefs.getBoolean("pages_two_row_dock", false);
    }

    public final boolean isFolderIconMultipleLines() {
        // Both the folder tweaks master toggle and this key must be true; with the master off, the
        // stored value is ignored and the result is false.
        return isCustomFolderTweaksEnabled() && this.prefs.getBoolean("pref_enable_icon_multiple_lines_folder", false);
    }

    public final boolean isDrawerLabelEnabled() {
        // The label is hidden only when the custom icon text master toggle is on and this key is
        // false; with the master off the result is always true.
        return !isCustomIconTextColorEnabled() || this.prefs.getBoolean("pref_enable_app_drawer_label_label", true);
    }

    public final boolean isDockIconTextEnabled() {
        // With custom dock text off the result is true, even though this key defaults to false;
        // the false default only applies once the master toggle is on.
        return !isCustomDockIconTextEnabled() || this.prefs.getBoolean("pref_enable_dock_icon_text", false);
    }

    public final boolean isWorkspaceIconTextEnabled() {
        return !isCustomWorkspaceIconTextColorEnabled() || this.prefs.getBoolean("pref_enable_workspace_icon_text", true);
    }

    public final String getSwipeUpAction() {
        // A null result raises NullPointerException, so callers always get a non-null action
        // string.
        String string = this.prefs.getString("pref_swipe_up_action", "all_apps");
        if (string == null) {
            throw new NullPointerException();
        }
        return string;
    }

    public final boolean isSmartspaceShownInDock() {
        return this.prefs.getBoolean("pref_show_smartspace_in_dock", false);
    }

    public final float getDockIconSize() {
        // The stored int is a percentage: 150 gives 1.5f and the default 100 gives 1.0f. With the
        // master toggle off the stored size is ignored.
        if (isCustomDockIconTextEnabled()) {
            return ((float) this.prefs.getInt("pref_custom_dock_icon_size", 100)) / 100.0f;
        }
        return 1.0f;
    }

    public final float getFolderIconSize() {
        if (isCustomFolderTweaksEnabled()) {
            return ((float) this.prefs.getInt("pref_custom_folder_icon_size", 100)) / 100.0f;
        }
        return 1.0f;
    }

    public final int getDrawerColumns() {
        // The default comes from the device profile and is evaluated before the lookup even when a
        // stored value exists, so the profile must be available whenever this runs.
        return this.prefs.getInt("pref_drawer_columns", getInvariantDeviceProfile().numColumns);
    }

    // The Grid page's home screen rows and columns, "Add new apps to home" and the page indicator
    public final int getWorkspaceRows() {
        return this.prefs.getInt("pref_workspace_rows", getInvariantDeviceProfile().numRows);
    }

    public final int getWorkspaceColumns() {
        return this.prefs.getInt("pref_workspace_columns", getInvariantDeviceProfile().numColumns);
    }

    public final boolean isAddIconToHome() {
        return this.prefs.getBoolean("pref_add_icon_to_home", true);
    }

    /** "dots", "line" or "hidden". */
    public final String getPageIndicatorMode() {
        return this.prefs.getString("page_indicator_mode", "dots");
    }

    /** "default", "rounded" or "square". */
    public final String getPageIndicatorStyle() {
        return this.prefs.getString("page_indicator_style", "default");
    }

    public final boolean isCustomFolderTweaksEnabled() {
        return this.prefs.getBoolean("pref_enable_custom_folder_tweaks", false);
    }

    public final float getCustomIconTextScale() {
        if (isCustomIconTextColorEnabled()) {
            return ((float) this.prefs.getInt("pref_custom_icon_text_scale", 100)) / 100.0f;
        }
        return 1.0f;
    }

    public final boolean isCustomDockIconTextEnabled() {
        return this.prefs.getBoolean("pref_enable_custom_dock_icon_text_color", false);
    }

    public final float getDockIconTextScale() {
        if (isCustomDockIconTextEnabled()) {
            return ((float) this.prefs.getInt("pref_custom_dock_icon_text_scale", 100)) / 100.0f;
        }
        return 1.0f;
    }

    public final float getWorkspaceIconSize() {
        if (isCustomWorkspaceIconTextColorEnabled()) {
            return ((float) this.prefs.getInt("pref_custom_workspace_icon_size", 100)) / 100.0f;
        }
        return 1.0f;
    }

    public final float getCustomWorkspaceIconTextScale() {
        if (isCustomWorkspaceIconTextColorEnabled()) {
            return ((float) this.prefs.getInt("pref_custom_workspace_icon_text_scale", 100)) / 100.0f;
        }
        return 1.0f;
    }

    public final boolean isCustomWorkspaceIconTextColorEnabled() {
        return this.prefs.getBoolean("pref_enable_custom_workspace_icon_text_color", false);
    }

    public final float getFolderIconTextScale() {
        if (isCustomFolderTweaksEnabled()) {
            return ((float) this.prefs.getInt("pref_custom_folder_icon_text_scale", 100)) / 100.0f;
        }
        return 1.0f;
    }

    // Falls back to the system icon mask when no override shape is stored
    public final String getIconMask() {
        // An empty string from getOverrideIconShape means no override, which selects the system
        // mask.
        String overrideIconShape = getOverrideIconShape();
        return overrideIconShape.length() == 0 ? getSystemIconMask() : overrideIconShape;
    }

    public final String getOverrideIconShape() {
        // The empty default is what getIconMask treats as no override.
        String string = this.prefs.getString("pref_override_icon_shape", "");
        if (string == null) {
            throw new NullPointerException();
        }
        return string;
    }

    public final String getSystemIconMask() {
        // getIdentifier returns 0 when the framework has no such string, and getString(0) then
        // throws Resources.NotFoundException, so this relies on the platform defining the
        // resource.
        String string = this.context.getString(this.context.getResources().getIdentifier("config_icon_mask", "string", "android"));
        return string;
    }

    public final boolean isSesameSearchEnabled() {
        return this.prefs.getBoolean("pref_enable_sesame_search", false);
    }

    public final boolean isSesameWorkspaceSearchEnabled() {
        return this.prefs.getBoolean("pref_enable_sesame_workspace_search", false);
    }

    public final boolean isSesameLongpressEnabled() {
        return this.prefs.getBoolean("pref_enable_sesame_longpress", false);
    }

    public final LockScreenMode getLockScreenMode() {
        // Holds the value returned after an unknown string, the same mode the default string maps
        // to.
        LockScreenMode lockScreenMode = LockScreenMode.DEVICE_ADMIN;
        String string = this.prefs.getString("pref_lock_screen_mode", "screen_lock_device_admin");
        // Constant-first equals keeps a null stored string from throwing; it fails every check and
        // takes the unknown-value path.
        if ("screen_lock_device_admin".equals(string)) {
            return LockScreenMode.DEVICE_ADMIN;
        }
        if ("screen_lock_accessibility".equals(string)) {
            return LockScreenMode.ACCESSIBILITY;
        }
        if ("screen_lock_rooted".equals(string)) {
            return LockScreenMode.ROOT;
        }
        // Unknown stored value: report it and drop the entry
        PreferenceWriter.log("Screen lock mode {", string, "} not supported", "Preferences");
        PreferenceWriter.removeKey(this.prefs, "editor", "pref_lock_screen_mode");
        return lockScreenMode;
    }

    public final StatusNavigationBars getStatusNavigationBars() {
        // Fallback for unknown strings, matching what the default show_both maps to.
        StatusNavigationBars statusNavigationBars = StatusNavigationBars.DISABLED;
        String string = this.prefs.getString("status_navigation_bars", "show_both");
        // The mapping is by string, not by enum name: show_both gives DISABLED, hide_both gives
        // ENABLED, sb_only gives HIDE_NAVIGATION_BAR and nav_only gives HIDE_STATUS_BAR.
        if ("show_both".equals(string)) {
            return StatusNavigationBars.DISABLED;
        }
        if ("hide_both".equals(string)) {
            return StatusNavigationBars.ENABLED;
        }
        if ("sb_only".equals(string)) {
            return StatusNavigationBars.HIDE_NAVIGATION_BAR;
        }
        if ("nav_only".equals(string)) {
            return StatusNavigationBars.HIDE_STATUS_BAR;
        }
        // Unknown stored value: report it and drop the entry
        PreferenceWriter.log("Immersive mode ", string, " not supported", "Preferences");
        PreferenceWriter.removeKey(this.prefs, "editor", "status_navigation_bars");
        return statusNavigationBars;
    }

    public final boolean isWallpaperDimmerEnabled() {
        return this.prefs.getBoolean("wallpaper_dimmer_toggle", false);
    }

    public final int getCustomIconTextColor() {
        // Each color getter uses the same pattern: -1 is returned both when its toggle is off and
        // when the toggle is on but no color is stored, so callers cannot tell those cases apart.
        if (this.prefs.getBoolean("pref_custom_icon_text_color_toggle", false)) {
            return this.prefs.getInt("pref_custom_icon_text_color", -1);
        }
        return -1;
    }

    public final int getCustomWorkspaceIconTextColor() {
        if (this.prefs.getBoolean("pref_custom_workspace_icon_text_color_toggle", false)) {
            return this.prefs.getInt("pref_custom_workspace_icon_text_color", -1);
        }
        return -1;
    }

    public final int getDockIndicatorColor() {
        if (this.prefs.getBoolean("pref_dock_indicator_color_toggle", false)) {
            return this.prefs.getInt("pref_dock_indicator_color", -1);
        }
        return -1;
    }

    public final boolean isMinusOneEnabled() {
        return this.prefs.getBoolean("pref_enable_minus_one", true);
    }

    public final int getFolderBackgroundColor() {
        if (this.prefs.getBoolean("pref_folder_background_color_toggle", false)) {
            return this.prefs.getInt("pref_folder_background_color", -1);
        }
        return -1;
    }

    public final int getDockBackgroundColor() {
        if (this.prefs.getBoolean("pref_dock_background_color_toggle", false)) {
            return this.prefs.getInt("pref_dock_background_color", -1);
        }
        return -1;
    }

    public final boolean isDockSearchBarShown() {
        return this.prefs.getBoolean("pref_show_dock_search_bar", true);
    }

    public final boolean isWorkspaceSearchBarShown() {
        return this.prefs.getBoolean("pref_show_workspace_search_bar", false);
    }

    /**
     * Shares its toggle key with getWorkspaceQsbColor, so one switch controls both the stored icon
     * color and the stored box color.
     */
    public final int getGiconQsbColor() {
        if (this.prefs.getBoolean("pref_workspace_qsb_color_toggle", false)) {
            return this.prefs.getInt("pref_gicon_qsb_color", -1);
        }
        // Reached only with the custom color toggle off; the colored-icon option then uses the
        // accent color, and otherwise -1 is returned.
        if (isSearchBarColoredG()) {
            return LauncherThemeKt.getAccentColor(this.context);
        }
        return -1;
    }

    /**
     * Shares its toggle key with getDrawerQsbColor, in the same way as the workspace pair.
     */
    public final int getDrawerGiconQsbColor() {
        if (this.prefs.getBoolean("pref_drawer_qsb_color_toggle", false)) {
            return this.prefs.getInt("pref_gicon_qsb_drawer_color", -1);
        }
        if (isSearchBarColoredG()) {
            return LauncherThemeKt.getAccentColor(this.context);
        }
        return -1;
    }

    // Without a custom color the search box color follows the launcher theme
    public final int getWorkspaceQsbColor() {
        if (this.prefs.getBoolean("pref_workspace_qsb_color_toggle", false)) {
            return this.prefs.getInt("pref_workspace_qsb_color", -1);
        }
        // Colors are picked by the theme enum's ordinal, so reordering that enum's constants
        // changes which color each theme gets. An ordinal above 3 throws instead of falling back.
        int ordinal = LauncherThemeKt.getLauncherTheme(this.context).ordinal();
        if (ordinal == 0) {
            return DrawableUtils.getColor(this.context, R.color.material_700a);
        }
        if (ordinal == 1) {
            return DrawableUtils.getColor(this.context, R.color.material_800);
        }
        if (ordinal == 2) {
            return DrawableUtils.getColor(this.context, R.color.material_c00a);
        }
        if (ordinal == 3) {
            return DrawableUtils.getColor(this.context, R.color.material_light_searchbox);
        }
        throw new kotlin.NoWhenBranchMatchedException();
    }

    public final int getDrawerQsbColor() {
        if (this.prefs.getBoolean("pref_drawer_qsb_color_toggle", false)) {
            return this.prefs.getInt("pref_drawer_qsb_color", -1);
        }
        // Same ordinal-to-color table as getWorkspaceQsbColor; changing one without the other
        // makes the drawer and workspace boxes differ.
        int ordinal = LauncherThemeKt.getLauncherTheme(this.context).ordinal();
        if (ordinal == 0) {
            return DrawableUtils.getColor(this.context, R.color.material_700a);
        }
        if (ordinal == 1) {
            return DrawableUtils.getColor(this.context, R.color.material_800);
        }
        if (ordinal == 2) {
            return DrawableUtils.getColor(this.context, R.color.material_c00a);
        }
        if (ordinal == 3) {
            return DrawableUtils.getColor(this.context, R.color.material_light_searchbox);
        }
        throw new kotlin.NoWhenBranchMatchedException();
    }

    public final boolean isCustomDrawerBackgroundEnabled() {
        return this.prefs.getBoolean("pref_enable_custom_drawer_background", false);
    }

    public final int getCustomDrawerBackgroundColor() {
        if (isCustomDrawerBackgroundEnabled()) {
            return this.prefs.getInt("pref_custom_drawer_background_color", -1);
        }
        return -1;
    }

    public final int getDrawerOpacity() {
        if (isCustomDrawerBackgroundEnabled()) {
            // Unlike the scale getters, this returns the raw int: 100 by default when the custom
            // background is on, and -1 when it is off.
            return this.prefs.getInt("pref_drawer_opacity_level", 100);
        }
        return -1;
    }

    public final int getCustomFolderIconTextColor() {
        if (this.prefs.getBoolean("pref_custom_folder_icon_text_color_toggle", false)) {
            return this.prefs.getInt("pref_custom_folder_icon_text_color", -1);
        }
        return -1;
    }

    public final int getDrawerScrollIndicatorColor() {
        if (this.prefs.getBoolean("pref_drawer_scroll_indicator_toggle", false)) {
            // The accent color is both the default for a missing key and the value used when the
            // toggle is off, so the indicator always has a visible color.
            return this.prefs.getInt("pref_drawer_scroll_indicator", LauncherThemeKt.getAccentColor(this.context));
        }
        return LauncherThemeKt.getAccentColor(this.context);
    }

    public final int getSmartspaceColor() {
        if (this.prefs.getBoolean("pref_smartspace_color_toggle", false)) {
            return this.prefs.getInt("pref_smartspace_color", -1);
        }
        return -1;
    }

    // Defaults to Fahrenheit when the network country (or the locale's country) is the US
    public final String getTemperatureUnit() {
        String countryIso;
        // Any of three cases ends with a null country: no telephony service, a null ISO code, or
        // an empty ISO code with an empty locale country.
        TelephonyManager telephonyManager = DrawableUtils.getSystemService(this.context, TelephonyManager.class);
        if (telephonyManager == null || (countryIso = telephonyManager.getNetworkCountryIso()) == null) {
            countryIso = null;
        } else {
            CharSequence charSequence = countryIso;
            // An empty network ISO, e.g. with no network registered, falls back to the default
            // locale's country such as "US" or "DE".
            if (charSequence.length() == 0) {
                Locale locale = Locale.getDefault();
                String country = locale.getCountry();
                countryIso = country;
            }
        }
        Locale usLocale = Locale.US;
        // Case-insensitive comparison with Locale.US's code (the network ISO is lowercase). A stored
        // pref_temperature_unit always overrides this default.
        String defaultUnit = usLocale.getCountry().equalsIgnoreCase(countryIso) ? "use_fahrenheit" : "use_celsius";
        String string = this.prefs.getString("pref_temperature_unit", defaultUnit);
        // The default is never null, so this throws only if the store itself returns null.
        if (string == null) {
            throw new NullPointerException();
        }
        return string;
    }

    public final void setDrawerTabs(String value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("drawer_tabs", value);
        editor.commit();
    }

    public final void setDrawerFolders(String value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("drawer_folders", value);
        editor.commit();
    }

    public final boolean isCustomIconTextColorEnabled() {
        return this.prefs.getBoolean("pref_enable_custom_icon_text_color", false);
    }

    public final float getCustomIconSize() {
        // Gated by the same master toggle as isDrawerLabelEnabled and getCustomIconTextScale, so
        // turning it off resets size, label and text scale together.
        if (isCustomIconTextColorEnabled()) {
            return ((float) this.prefs.getInt("pref_custom_icon_size", 100)) / 100.0f;
        }
        return 1.0f;
    }

    public final int getDockHeight() {
        // Returns a raw value, not a factor: 100 when the toggle is off or no height is stored,
        // otherwise the stored int such as 80.
        return this.prefs.getBoolean("dock_height_toggle", false) ? this.prefs.getInt("dock_height", 100) : 100;
    }

    public final boolean isCustomGradientGlowEnabled() {
        return this.prefs.getBoolean("pref_enable_custom_gradient_glow", false);
    }

    public final int getGradientTopGlowColor() {
        // The two glow color getters and getGlowOverflow share this master toggle; with it off,
        // all three return -1.
        if (isCustomGradientGlowEnabled()) {
            return this.prefs.getInt("pref_enable_custom_gradient_top_glow_color", -1);
        }
        return -1;
    }

    public final int getGradientBottomGlowColor() {
        if (isCustomGradientGlowEnabled()) {
            return this.prefs.getInt("pref_enable_custom_gradient_bottom_glow_color", -1);
        }
        return -1;
    }

    public final int getGlowOverflow() {
        if (isCustomGradientGlowEnabled()) {
            // Defaults to 100 when the glow is enabled but no overflow is stored, and returns -1
            // when the glow is disabled.
            return this.prefs.getInt("pref_glow_overflow", 100);
        }
        return -1;
    }

    public final String getWeatherLocation() {
        // Null when no location is stored; no default is supplied.
        return this.prefs.getString("pref_weather_owm_location", null);
    }

    public final Set<String> getCalendarEventValues() {
        // A fresh empty LinkedHashSet is the default, so a missing key yields an empty set rather
        // than null.
        Set<String> stringSet = this.prefs.getStringSet("pref_calendar_events_values", new LinkedHashSet<>());
        if (stringSet == null) {
            throw new NullPointerException();
        }
        return stringSet;
    }

    public final String getCalendarApp() {
        return this.prefs.getString("pref_calendar_app", null);
    }

    public final boolean isSmartspaceShowingEvents() {
        return this.prefs.getBoolean("pref_smartspace_show_events", false);
    }

    public final Set<String> getLockedApps() {
        // Missing key yields an empty set, so no apps are locked by default.
        Set<String> stringSet = this.prefs.getStringSet("locked_apps", new LinkedHashSet<>());
        if (stringSet == null) {
            throw new NullPointerException();
        }
        return stringSet;
    }

    public final boolean isCustomDockIconTextColorToggled() {
        return this.prefs.getBoolean("pref_custom_dock_icon_text_color_toggle", false);
    }

    public final int getDockIconTextColor() {
        // Gated by its own toggle key, separate from isCustomDockIconTextEnabled, so the dock text
        // color can be set while the dock size and scale stay at their defaults.
        if (isCustomDockIconTextColorToggled()) {
            return this.prefs.getInt("pref_custom_dock_icon_text_color", -1);
        }
        return -1;
    }

    public final InvariantDeviceProfile getInvariantDeviceProfile() {
        // Reading a field of a null AppGlobals.instance throws NullPointerException, so the grid
        // getters need this global set first.
        AppGlobals instance = AppGlobals.instance;
        InvariantDeviceProfile invariantDeviceProfile = instance.invariantDeviceProfile;
        return invariantDeviceProfile;
    }

    // The launcher theme as the popup sheets are coloured by it (transparent: AUTO)
    public static ThemePreferences getTheme(Context context) {
        // Any constant other than the three named themes maps to AUTO, so adding a theme does not
        // throw here as it does in the search box color getters.
        switch (LauncherThemeKt.getLauncherTheme(context)) {
            case LIGHT:
                return ThemePreferences.LIGHT;
            case DARK:
                return ThemePreferences.DARK;
            case BLACK:
                return ThemePreferences.Oled;
            default:
                return ThemePreferences.AUTO;
        }
    }

    // resetData: deletes the launcher's databases but the home layout (launcher.db and its
    // journal files): the icon cache is rebuilt on the next start, the layout stays
    public final void resetData() {
        // databaseList returns names only; each is checked against FavoritesDb.NAME as a prefix,
        // so every file whose name starts with it is kept.
        for (String name : this.context.databaseList()) {
            // The boolean from deleteDatabase is ignored; a failed deletion leaves that database
            // in place and the loop goes on to the next name.
            if (!name.startsWith(FavoritesDb.NAME)) this.context.deleteDatabase(name);
        }
    }
}
