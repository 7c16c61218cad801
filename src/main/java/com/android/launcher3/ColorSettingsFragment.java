/*
 * Builds a settings screen of color choices for the launcher. Each color row opens a picker dialog
 * seeded with its current stored color, and each switch shows or hides the rows it governs inside
 * their category. onCreatePreferences must run first: it looks up every row and category, attaches
 * click and change listeners, writes each row's summary, and then matches row visibility to the
 * switches. The save methods store a chosen color under the row's own key and refresh that row
 * through updatePreferenceColor, which also writes the first summaries. When the custom palette is
 * enabled and not empty, it replaces the picker's color list.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;

import projekt.launcher.App;
import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.views.ColorPickerPreference;
import projekt.launcher.views.SeekbarExpandedPreference;

/**
 * Holds the color rows in fields because a row removed from its category is no longer found by
 * findPreference. The field is the only way to add it back, and the save methods also use the
 * fields to refresh a row.
 */
public class ColorSettingsFragment extends BasePreferenceFragment {

    /**
     * Assigned in onCreatePreferences by casting the host activity. Each dialog is built and shown
     * against it, so the fragment must be hosted by a SettingsActivity.
     */
    public SettingsActivity settingsActivity;
    /**
     * Each picker field stays null until onCreatePreferences runs, so a save method called before
     * then would fail on the update step.
     */
    public ColorPickerPreference giconQsbColorPreference;
    public ColorPickerPreference gradientTopGlowColorPreference;
    public ColorPickerPreference gradientBottomGlowColorPreference;
    public ColorPickerPreference customDrawerBackgroundColorPreference;
    public ColorPickerPreference accentColorPreference;
    public ColorPickerPreference dockBackgroundColorPreference;
    public ColorPickerPreference folderBackgroundColorPreference;
    public ColorPickerPreference drawerQsbColorPreference;
    public ColorPickerPreference dockIndicatorColorPreference;
    public ColorPickerPreference smartspaceColorPreference;
    public ColorPickerPreference drawerScrollIndicatorPreference;
    public ColorPickerPreference workspaceQsbColorPreference;
    public ColorPickerPreference giconQsbDrawerColorPreference;
    /**
     * Read once when the fragment is constructed. Its getters seed the dialogs and summaries, and
     * its prefs field receives every saved color and the drawer opacity level.
     */
    public final LauncherPreferences colors = App.getDataManager();
    /**
     * Stays null unless the custom palette is enabled and has at least one color. showColorPicker
     * tests it for null to choose the dialog's color list and button text.
     */
    public int[] extractedColors;

    /**
     * Loads the XML preference screen and then wires it up in a fixed order. All rows and
     * categories are looked up first, then the color rows get their listeners and summaries, and
     * last the switches decide which rows stay in each category. Every findPreference for a row
     * that can be removed runs before the first removePreference, so none of those lookups returns
     * null because of a removal.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.gesture_preferences);
        Context context = getContext();
        settingsActivity = (SettingsActivity) getActivity();

        // These categories are captured now because the switch listeners below add rows to them
        // and remove rows from them long after this method returns.
        PreferenceCategory drawerScrimTweaks = findPreference("drawer_settings_header_background_scrim_tweaks");
        PreferenceCategory drawerGoogleSearchWidget = findPreference("drawer_settings_header_google_search_widget_background");
        PreferenceCategory dockPrefCategory = findPreference("drawer_settings_dock_tweaks");
        PreferenceCategory folderPrefCategory = findPreference("drawer_settings_folder_tweaks");
        PreferenceCategory drawerGoogleSmartspaceWidget = findPreference("drawer_settings_header_google_smartspace_widget_background");

        // The launcher theme picker offers only these resource colors, whatever the custom palette
        // holds.
        int[] wallpaperColors = getResources().getIntArray(R.array.wallpaper_colors);
        boolean useCustomColors = DrawerPrefs.isCustomPaletteEnabled();

        // Custom palette offered by the color pickers
        if (useCustomColors) {
            int[] customColors = DrawerPrefs.getCustomPalette(context);
            // An empty palette becomes null, so the picker falls back to its own default colors
            // instead of showing an empty list.
            if (customColors.length == 0)
                customColors = null;
            extractedColors = customColors;
        }
        accentColorPreference = findPreference("pref_launcher_accent_color");
        // The listener returns whatever showLauncherThemePicker returns, which is always false.
        accentColorPreference.setOnPreferenceClickListener((pref) -> showLauncherThemePicker(wallpaperColors, pref));
        // The accent color read from the activity is written straight back through setAccentColor,
        // so the stored value and the summary below come from the same read.
        int accentColor = LauncherThemeKt.getAccentColor(settingsActivity);
        LauncherThemeKt.setAccentColor(getContext(), accentColor);
        updatePreferenceColor(accentColor, accentColorPreference);

        // Background scrim
        customDrawerBackgroundColorPreference = findPreference("pref_custom_drawer_background_color");
        // Each color row follows the same order. The field is assigned first, the click listener
        // is attached, and then the row shows the current value. Nothing is written here, so a
        // color stored while its toggle is off survives opening the screen. updatePreferenceColor
        // must come after the field assignment, because it calls setSummary on that field. The
        // listeners return false, so the click does nothing beyond opening the dialog.
        customDrawerBackgroundColorPreference.setOnPreferenceClickListener(preference -> {
            // The scrim picker is opened without an alpha slider. The picker rows below differ
            // only in getter, tag, title string and that flag.
            showColorPicker(colors.getCustomDrawerBackgroundColor(), "scrim", R.string.custom_drawer_background_color, false);
            return false;
        });
        updatePreferenceColor(colors.getCustomDrawerBackgroundColor(), customDrawerBackgroundColorPreference);

        // Gradient glow
        gradientTopGlowColorPreference = findPreference("pref_enable_custom_gradient_top_glow_color");
        gradientTopGlowColorPreference.setOnPreferenceClickListener(preference -> {
            showColorPicker(colors.getGradientTopGlowColor(), "top_glow", R.string.gradient_top_glow_color, false);
            return false;
        });
        updatePreferenceColor(colors.getGradientTopGlowColor(), gradientTopGlowColorPreference);

        gradientBottomGlowColorPreference = findPreference("pref_enable_custom_gradient_bottom_glow_color");
        gradientBottomGlowColorPreference.setOnPreferenceClickListener(preference -> {
            showColorPicker(colors.getGradientBottomGlowColor(), "bottom_glow", R.string.gradient_bottom_glow_color, false);
            return false;
        });
        updatePreferenceColor(colors.getGradientBottomGlowColor(), gradientBottomGlowColorPreference);

        // Drawer Google search widget
        drawerQsbColorPreference = findPreference("pref_drawer_qsb_color");
        drawerQsbColorPreference.setOnPreferenceClickListener(preference -> {
            // Search widget, G icon, dock, folder, scrollbar and smartspace pickers allow alpha.
            // The scrim, the two glows and the dock indicator do not.
            showColorPicker(colors.getDrawerQsbColor(), "allapps_qsb", R.string.attach_background_bar_color, true);
            return false;
        });
        updatePreferenceColor(colors.getDrawerQsbColor(), drawerQsbColorPreference);

        // Workspace Google search widget
        workspaceQsbColorPreference = findPreference("pref_workspace_qsb_color");
        workspaceQsbColorPreference.setOnPreferenceClickListener(preference -> {
            showColorPicker(colors.getWorkspaceQsbColor(), "workspace_qsb", R.string.attach_background_bar_color, true);
            return false;
        });
        updatePreferenceColor(colors.getWorkspaceQsbColor(), workspaceQsbColorPreference);

        // Google "G" icon color
        giconQsbColorPreference = findPreference("pref_gicon_qsb_color");
        giconQsbColorPreference.setOnPreferenceClickListener(preference -> {
            showColorPicker(colors.getGiconQsbColor(), "gicon_qsb", R.string.gicon_qsb_color, true);
            return false;
        });
        updatePreferenceColor(colors.getGiconQsbColor(), giconQsbColorPreference);

        // Google "G" drawer icon color
        giconQsbDrawerColorPreference = findPreference("pref_gicon_qsb_drawer_color");
        giconQsbDrawerColorPreference.setOnPreferenceClickListener(preference -> {
            showColorPicker(colors.getDrawerGiconQsbColor(), "gicon_qsb_drawer", R.string.gicon_qsb_color, true);
            return false;
        });
        updatePreferenceColor(colors.getDrawerGiconQsbColor(), giconQsbDrawerColorPreference);

        // Tint workspace dock
        dockBackgroundColorPreference = findPreference("pref_dock_background_color");
        dockBackgroundColorPreference.setOnPreferenceClickListener(preference -> {
            showColorPicker(colors.getDockBackgroundColor(), "dock_background", R.string.attach_background_bar_color, true);
            return false;
        });
        updatePreferenceColor(colors.getDockBackgroundColor(), dockBackgroundColorPreference);

        // Tint workspace dock indicator
        dockIndicatorColorPreference = findPreference("pref_dock_indicator_color");
        dockIndicatorColorPreference.setOnPreferenceClickListener(preference -> {
            showColorPicker(colors.getDockIndicatorColor(), "dock_indicator", R.string.attach_background_bar_color, false);
            return false;
        });
        updatePreferenceColor(colors.getDockIndicatorColor(), dockIndicatorColorPreference);

        // Tint workspace folder
        folderBackgroundColorPreference = findPreference("pref_folder_background_color");
        folderBackgroundColorPreference.setOnPreferenceClickListener(preference -> {
            showColorPicker(colors.getFolderBackgroundColor(), "folder_background", R.string.attach_background_bar_color, true);
            return false;
        });
        updatePreferenceColor(colors.getFolderBackgroundColor(), folderBackgroundColorPreference);

        // Drawer scrollbar color
        drawerScrollIndicatorPreference = findPreference("pref_drawer_scroll_indicator");
        drawerScrollIndicatorPreference.setOnPreferenceClickListener(preference -> {
            showColorPicker(colors.getDrawerScrollIndicatorColor(), "drawer_scroll_indicator", R.string.attach_background_bar_color, true);
            return false;
        });
        updatePreferenceColor(colors.getDrawerScrollIndicatorColor(), drawerScrollIndicatorPreference);

        // Smartspace widget color
        smartspaceColorPreference = findPreference("pref_smartspace_color");
        smartspaceColorPreference.setOnPreferenceClickListener(preference -> {
            showColorPicker(colors.getSmartspaceColor(), "smartspace_color", R.string.gicon_qsb_color, true);
            return false;
        });
        updatePreferenceColor(colors.getSmartspaceColor(), smartspaceColorPreference);

        // Drawer scrim opacity level
        SeekbarExpandedPreference drawerOpacityLevel = findPreference("pref_drawer_opacity_level");
        // The seekbar starts from the stored opacity level, and 100 is used when nothing has been
        // stored under that key yet. The two glow seekbars get no progress here.
        drawerOpacityLevel.progress = colors.prefs.getInt("pref_drawer_opacity_level", 100);

        // Custom gradient glow opacity level
        SeekbarExpandedPreference glowOpacityLevel = findPreference("pref_glow_opacity");

        // Glow overflow
        SeekbarExpandedPreference glowOverflow = findPreference("pref_glow_overflow");

        // Enable custom drawer background
        SwitchPreference enableCustomDrawerBackground = findPreference("pref_enable_custom_drawer_background");
        // This is the only switch whose checked state is taken from the data manager. Every other
        // switch keeps the state the preference framework loaded for it.
        enableCustomDrawerBackground.setChecked(colors.isCustomDrawerBackgroundEnabled());
        // The listener receives the new boolean before it is stored, so it moves the opacity
        // seekbar and the scrim color row in or out at once. Returning true lets the switch keep
        // the new value.
        enableCustomDrawerBackground.setOnPreferenceChangeListener((preference, newValue) -> {
            if ((boolean) newValue) {
                drawerScrimTweaks.addPreference(drawerOpacityLevel);
                drawerScrimTweaks.addPreference(customDrawerBackgroundColorPreference);
            } else {
                drawerScrimTweaks.removePreference(drawerOpacityLevel);
                drawerScrimTweaks.removePreference(customDrawerBackgroundColorPreference);
            }
            return true;
        });
        // A change listener fires only on a user change, so this pass sets the rows for the state
        // found when the screen opens. For example, a switch that starts off removes both rows
        // before the list is first drawn.
        if (enableCustomDrawerBackground.isChecked()) {
            drawerScrimTweaks.addPreference(drawerOpacityLevel);
            drawerScrimTweaks.addPreference(customDrawerBackgroundColorPreference);
        } else {
            drawerScrimTweaks.removePreference(drawerOpacityLevel);
            drawerScrimTweaks.removePreference(customDrawerBackgroundColorPreference);
        }

        // Enable custom gradient glow
        SwitchPreference enableCustomGradientGlow = findPreference("pref_enable_custom_gradient_glow");
        // The glow switch moves four rows as one group: the opacity seekbar, both glow colors and
        // the overflow seekbar. The same four lines repeat in the startup pass, so any row added
        // to the group must go in both places.
        enableCustomGradientGlow.setOnPreferenceChangeListener((preference, newValue) -> {
            if ((boolean) newValue) {
                drawerScrimTweaks.addPreference(glowOpacityLevel);
                drawerScrimTweaks.addPreference(gradientTopGlowColorPreference);
                drawerScrimTweaks.addPreference(gradientBottomGlowColorPreference);
                drawerScrimTweaks.addPreference(glowOverflow);
            } else {
                drawerScrimTweaks.removePreference(glowOpacityLevel);
                drawerScrimTweaks.removePreference(gradientTopGlowColorPreference);
                drawerScrimTweaks.removePreference(gradientBottomGlowColorPreference);
                drawerScrimTweaks.removePreference(glowOverflow);
            }
            return true;
        });
        if (enableCustomGradientGlow.isChecked()) {
            drawerScrimTweaks.addPreference(glowOpacityLevel);
            drawerScrimTweaks.addPreference(gradientTopGlowColorPreference);
            drawerScrimTweaks.addPreference(gradientBottomGlowColorPreference);
            drawerScrimTweaks.addPreference(glowOverflow);
        } else {
            drawerScrimTweaks.removePreference(glowOpacityLevel);
            drawerScrimTweaks.removePreference(gradientTopGlowColorPreference);
            drawerScrimTweaks.removePreference(gradientBottomGlowColorPreference);
            drawerScrimTweaks.removePreference(glowOverflow);
        }

        // Launcher theme
        ListPreference launcherTheme = findPreference("pref_launcher_theme");
        // Any theme change asks the activity to pop this fragment and recreate. Returning true
        // keeps the chosen theme stored before that happens.
        launcherTheme.setOnPreferenceChangeListener((preference, newValue) -> {
            settingsActivity.popColorFragmentAndRecreate();
            return true;
        });

        // Workspace Google search widget
        SwitchPreference workspaceQsbColorToggle = findPreference("pref_workspace_qsb_color_toggle");
        // The workspace switch governs the workspace search bar color and the G icon color. The
        // drawer switch below governs two other rows in the same category, so each switch touches
        // only its own pair.
        workspaceQsbColorToggle.setOnPreferenceChangeListener((preference, newValue) -> {
            if ((boolean) newValue) {
                drawerGoogleSearchWidget.addPreference(workspaceQsbColorPreference);
                drawerGoogleSearchWidget.addPreference(giconQsbColorPreference);
            } else {
                drawerGoogleSearchWidget.removePreference(workspaceQsbColorPreference);
                drawerGoogleSearchWidget.removePreference(giconQsbColorPreference);
            }
            return true;
        });
        if (workspaceQsbColorToggle.isChecked()) {
            drawerGoogleSearchWidget.addPreference(workspaceQsbColorPreference);
            drawerGoogleSearchWidget.addPreference(giconQsbColorPreference);
        } else {
            drawerGoogleSearchWidget.removePreference(workspaceQsbColorPreference);
            drawerGoogleSearchWidget.removePreference(giconQsbColorPreference);
        }

        // Drawer Google search widget
        SwitchPreference drawerQsbColorToggle = findPreference("pref_drawer_qsb_color_toggle");
        drawerQsbColorToggle.setOnPreferenceChangeListener((preference, newValue) -> {
            if ((boolean) newValue) {
                drawerGoogleSearchWidget.addPreference(drawerQsbColorPreference);
                drawerGoogleSearchWidget.addPreference(giconQsbDrawerColorPreference);
            } else {
                drawerGoogleSearchWidget.removePreference(drawerQsbColorPreference);
                drawerGoogleSearchWidget.removePreference(giconQsbDrawerColorPreference);
            }
            return true;
        });
        if (drawerQsbColorToggle.isChecked()) {
            drawerGoogleSearchWidget.addPreference(drawerQsbColorPreference);
            drawerGoogleSearchWidget.addPreference(giconQsbDrawerColorPreference);
        } else {
            drawerGoogleSearchWidget.removePreference(drawerQsbColorPreference);
            drawerGoogleSearchWidget.removePreference(giconQsbDrawerColorPreference);
        }

        // Color workspace dock
        SwitchPreference dockBackgroundColorToggle = findPreference("pref_dock_background_color_toggle");
        // The dock switch adds or removes only the dock background row. The indicator row has its
        // own switch below.
        dockBackgroundColorToggle.setOnPreferenceChangeListener((preference, newValue) -> {
            if ((boolean) newValue) {
                dockPrefCategory.addPreference(dockBackgroundColorPreference);
            } else {
                dockPrefCategory.removePreference(dockBackgroundColorPreference);
            }
            return true;
        });
        if (dockBackgroundColorToggle.isChecked()) {
            dockPrefCategory.addPreference(dockBackgroundColorPreference);
        } else {
            dockPrefCategory.removePreference(dockBackgroundColorPreference);
        }

        // Color workspace dock indicator
        SwitchPreference dockIndicatorColorToggle = findPreference("pref_dock_indicator_color_toggle");
        dockIndicatorColorToggle.setOnPreferenceChangeListener((preference, newValue) -> {
            if ((boolean) newValue) {
                dockPrefCategory.addPreference(dockIndicatorColorPreference);
            } else {
                dockPrefCategory.removePreference(dockIndicatorColorPreference);
            }
            return true;
        });
        if (dockBackgroundColorToggle.isChecked()) {
            dockPrefCategory.addPreference(dockBackgroundColorPreference);
        } else {
            dockPrefCategory.removePreference(dockBackgroundColorPreference);
        }
        // The indicator row follows its own switch, separately from the dock background row, so
        // either can show without the other.
        if (dockIndicatorColorToggle.isChecked()) {
            dockPrefCategory.addPreference(dockIndicatorColorPreference);
        } else {
            dockPrefCategory.removePreference(dockIndicatorColorPreference);
        }

        // Color workspace folder
        SwitchPreference workspaceFolderToggle = findPreference("pref_folder_background_color_toggle");
        // The folder switch shows or hides the folder background row in the folder category.
        workspaceFolderToggle.setOnPreferenceChangeListener((preference, newValue) -> {
            if ((boolean) newValue) {
                folderPrefCategory.addPreference(folderBackgroundColorPreference);
            } else {
                folderPrefCategory.removePreference(folderBackgroundColorPreference);
            }
            return true;
        });
        if (workspaceFolderToggle.isChecked()) {
            folderPrefCategory.addPreference(folderBackgroundColorPreference);
        } else {
            folderPrefCategory.removePreference(folderBackgroundColorPreference);
        }

        // Drawer scrollbar
        SwitchPreference drawerScrollIndicatorToggle = findPreference("pref_drawer_scroll_indicator_toggle");
        // The scrollbar color row sits in the drawer scrim category, alongside the scrim and glow
        // rows governed by the switches above.
        drawerScrollIndicatorToggle.setOnPreferenceChangeListener((preference, newValue) -> {
            if ((boolean) newValue) {
                drawerScrimTweaks.addPreference(drawerScrollIndicatorPreference);
            } else {
                drawerScrimTweaks.removePreference(drawerScrollIndicatorPreference);
            }
            return true;
        });
        if (drawerScrollIndicatorToggle.isChecked()) {
            drawerScrimTweaks.addPreference(drawerScrollIndicatorPreference);
        } else {
            drawerScrimTweaks.removePreference(drawerScrollIndicatorPreference);
        }

        // Smartspace widget color
        SwitchPreference smartspaceColorToggle = findPreference("pref_smartspace_color_toggle");
        // The smartspace switch governs a single row in the smartspace category.
        smartspaceColorToggle.setOnPreferenceChangeListener((preference, newValue) -> {
            if ((boolean) newValue) {
                drawerGoogleSmartspaceWidget.addPreference(smartspaceColorPreference);
            } else {
                drawerGoogleSmartspaceWidget.removePreference(smartspaceColorPreference);
            }
            return true;
        });
        if (smartspaceColorToggle.isChecked()) {
            drawerGoogleSmartspaceWidget.addPreference(smartspaceColorPreference);
        } else {
            drawerGoogleSmartspaceWidget.removePreference(smartspaceColorPreference);
        }
    }

    /**
     * Opens the launcher theme picker and returns false, which the accent row's click listener
     * passes back as its own result. The choice is confined to wallpaperColors: custom input,
     * shades, alpha and presets are all turned off.
     */
    public boolean showLauncherThemePicker(int[] wallpaperColors, Preference preference) {
        // Show color picker
        ColorDialogs.ColorDialogBuilder dialog = new ColorDialogs.ColorDialogBuilder(settingsActivity,
                R.string.launcher_theme);
        dialog.titleSub = R.string.launcher_theme;
        dialog.showAlphaSlider = false;
        // The accent is read again on each open, so the picker starts from the latest value rather
        // than the one shown when the screen was built.
        dialog.setColor(LauncherThemeKt.getAccentColor(settingsActivity));
        dialog.showColorShades = false;
        dialog.allowCustom = false;
        dialog.colors = wallpaperColors;
        dialog.presets = null;
        // The key becomes "ColorSettingsFragment|launcher_theme". Because it is built from
        // getSimpleName, renaming the class changes every dialog key string.
        dialog.key = ColorSettingsFragment.class.getSimpleName() + "|launcher_theme";
        dialog.show(settingsActivity);
        return false;
    }

    /**
     * Builds and shows a color picker for one row. color seeds the dialog, titleRes serves as both
     * title and subtitle, and tag makes the dialog key unique per row. For example, tag "scrim"
     * gives "ColorSettingsFragment|scrim".
     */
    public final void showColorPicker(int color, String tag, int titleRes, boolean showAlphaSlider) {
        ColorDialogs.ColorDialogBuilder dialog = new ColorDialogs.ColorDialogBuilder(settingsActivity,
                titleRes);
        dialog.titleSub = titleRes;
        dialog.showAlphaSlider = showAlphaSlider;
        dialog.setColor(color);
        dialog.showColorPreview = true;
        dialog.showColorShades = false;
        // With a custom palette the positive button uses the force_dynamic_colors label. Without
        // one it uses md_select.
        dialog.positiveButtonText = extractedColors != null ? R.string.force_dynamic_colors : R.string.md_select;
        dialog.key = ColorSettingsFragment.class.getSimpleName() + "|" + tag;
        // When extractedColors is null, colors and presets are left at the builder's defaults.
        // When it is set, presets are cleared so only the palette is offered.
        if (extractedColors != null) {
            dialog.colors = extractedColors;
            dialog.presets = null;
        }
        dialog.show(settingsActivity);
    }

    /**
     * Writes the row's summary and, when it changed, the color the row draws. Only opaque white
     * (0xFFFFFFFF) counts as unset, so 0x80FFFFFF shows "#FFFFFF". Alpha is never shown, so two
     * colors that differ only in alpha get the same summary.
     */
    public final void updatePreferenceColor(int selectedColor, ColorPickerPreference colorPref) {
        String summary;
        if (selectedColor == Color.WHITE) {
            summary = getString(R.string.not_set);
        } else {
            // For 0xFF3366CC, toHexString gives "ff3366cc", which becomes "FF3366CC". No padding
            // is needed, cutting the alpha pair leaves "3366CC", and the summary reads "#3366CC".
            String colorStr = Integer.toHexString(selectedColor).toUpperCase();
            // Zeros are put back in front, so an alpha below 0x10 keeps all six colour digits.
            colorStr = "00000000".substring(colorStr.length()) + colorStr;
            // The string now always has eight characters, so substring cannot throw. For
            // example, 0 gives "00000000", and the summary shows "#000000".
            if (colorStr.length() >= 2)
                colorStr = colorStr.substring(2);
            summary = "#" + colorStr;
        }
        colorPref.setSummary(summary);
        // The row is notified only when its color actually differs, which skips a redundant redraw
        // when the same value is written again.
        if (selectedColor != colorPref.color) {
            colorPref.color = selectedColor;
            colorPref.notifyChanged();
        }
    }

    /**
     * Stores the drawer scrim color under pref_custom_drawer_background_color and refreshes that
     * row.
     */
    public void saveCustomDrawerBackgroundColor(int selectedColor) {
        PreferenceWriter.putInt(colors.prefs, "editor",
                "pref_custom_drawer_background_color", selectedColor);
        updatePreferenceColor(selectedColor, customDrawerBackgroundColorPreference);
    }

    /**
     * Each save method writes the color under the same key the row was looked up with, here
     * "pref_enable_custom_gradient_top_glow_color". It then refreshes the row, so the summary
     * matches what was stored.
     */
    public void saveGradientTopGlowColor(int selectedColor) {
        PreferenceWriter.putInt(colors.prefs, "editor",
                "pref_enable_custom_gradient_top_glow_color", selectedColor);
        updatePreferenceColor(selectedColor, gradientTopGlowColorPreference);
    }

    /**
     * Stores the bottom glow color and then refreshes its row. The write comes first so the
     * refreshed row reflects the stored value.
     */
    public void saveGradientBottomGlowColor(int selectedColor) {
        PreferenceWriter.putInt(colors.prefs, "editor",
                "pref_enable_custom_gradient_bottom_glow_color", selectedColor);
        updatePreferenceColor(selectedColor, gradientBottomGlowColorPreference);
    }

    /**
     * Stores the drawer search bar color. It needs drawerQsbColorPreference to be assigned, which
     * happens in onCreatePreferences.
     */
    public void saveDrawerQsbColor(int selectedColor) {
        PreferenceWriter.putInt(colors.prefs, "editor",
                "pref_drawer_qsb_color", selectedColor);
        updatePreferenceColor(selectedColor, drawerQsbColorPreference);
    }

    /**
     * Stores the workspace search bar color and refreshes its row even while that row is removed
     * from its category.
     */
    public void saveWorkspaceQsbColor(int selectedColor) {
        PreferenceWriter.putInt(colors.prefs, "editor",
                "pref_workspace_qsb_color", selectedColor);
        updatePreferenceColor(selectedColor, workspaceQsbColorPreference);
    }

    /**
     * Stores the workspace G icon color under the row's own key and updates its summary.
     */
    public void saveGiconQsbColor(int selectedColor) {
        PreferenceWriter.putInt(colors.prefs, "editor",
                "pref_gicon_qsb_color", selectedColor);
        updatePreferenceColor(selectedColor, giconQsbColorPreference);
    }

    /**
     * Stores the drawer G icon color. Its key differs from the workspace G icon key only by the
     * drawer suffix.
     */
    public void saveGiconQsbDrawerColor(int selectedColor) {
        PreferenceWriter.putInt(colors.prefs, "editor",
                "pref_gicon_qsb_drawer_color", selectedColor);
        updatePreferenceColor(selectedColor, giconQsbDrawerColorPreference);
    }

    /**
     * Stores the dock background color and refreshes that row's summary and color.
     */
    public void saveDockBackgroundColor(int selectedColor) {
        PreferenceWriter.putInt(colors.prefs, "editor",
                "pref_dock_background_color", selectedColor);
        updatePreferenceColor(selectedColor, dockBackgroundColorPreference);
    }

    /**
     * Stores the dock indicator color. Its picker was opened without alpha, but any int passed
     * here is stored as given.
     */
    public void saveDockIndicatorColor(int selectedColor) {
        PreferenceWriter.putInt(colors.prefs, "editor",
                "pref_dock_indicator_color", selectedColor);
        updatePreferenceColor(selectedColor, dockIndicatorColorPreference);
    }

    /**
     * Stores the folder background color and refreshes its row.
     */
    public void saveFolderBackgroundColor(int selectedColor) {
        PreferenceWriter.putInt(colors.prefs, "editor",
                "pref_folder_background_color", selectedColor);
        updatePreferenceColor(selectedColor, folderBackgroundColorPreference);
    }

    /**
     * Stores the drawer scrollbar color under "pref_drawer_scroll_indicator", the same key as its
     * row.
     */
    public void saveDrawerScrollIndicatorColor(int selectedColor) {
        PreferenceWriter.putInt(colors.prefs, "editor",
                "pref_drawer_scroll_indicator", selectedColor);
        updatePreferenceColor(selectedColor, drawerScrollIndicatorPreference);
    }

    /**
     * Stores the smartspace color and refreshes its row. As in every save method, opaque white
     * makes the summary read as not set.
     */
    public void saveSmartspaceColor(int selectedColor) {
        PreferenceWriter.putInt(colors.prefs, "editor",
                "pref_smartspace_color", selectedColor);
        updatePreferenceColor(selectedColor, smartspaceColorPreference);
    }
}
