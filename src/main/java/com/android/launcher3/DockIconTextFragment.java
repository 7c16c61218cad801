/*
 * Builds the dock icon text settings screen from an XML resource and keeps its rows enabled or
 * hidden to match two switches: the dock text switch and the custom text color toggle.
 * onCreatePreferences loads the rows, sets their starting values and enabled states, and attaches
 * the listeners. onDockTextToggled and onCustomTextColorToggled recompute the enabled states after
 * a click. The textColorPreference field is read by those handlers and by setTextColor, so
 * onCreatePreferences must assign it before anything else uses it.
 */
package com.android.launcher3;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;

import projekt.launcher.App;
import projekt.launcher.views.ColorPickerPreference;
import projekt.launcher.views.SeekbarPreference;

/**
 * This fragment shows the options for changing the dock icon text
 */
public class DockIconTextFragment extends IconStyleFragment {

    /**
     * These rows go through the enable gate at the end of onCreatePreferences. The custom color
     * toggle and the icon size row are not listed, so that loop leaves them alone.
     */
    public static final String[] DOCK_ICON_TEXT_KEYS = {
            "pref_enable_dock_icon_text",
            "pref_custom_dock_icon_text_scale",
            "pref_custom_dock_icon_text_color",
            "pref_custom_dock_icon_text_color_toggle",
            "pref_enable_icon_text_shadow_dock",
    };

    public ColorPickerPreference textColorPreference;

    @Override
    public void onCreatePreferences(Bundle bundle, String str) {
        addPreferencesFromResource(R.xml.dock_icon_text_prefs);

        textColorPreference = (ColorPickerPreference) findPreference("pref_custom_dock_icon_text_color");
        textColorPreference.setOnPreferenceClickListener(this::showColorPicker);
        // An unset color reads as -1, so the summary first shows #FFFFFF.
        setTextColor(App.getDataManager().prefs.getInt("pref_custom_dock_icon_text_color", -1));
        PreferenceCategory dockIconPreference = (PreferenceCategory) findPreference("dock_icon");
        SwitchPreference textColorSwitchPreference = (SwitchPreference) findPreference("pref_custom_dock_icon_text_color_toggle");
        // When the custom color switch is on, addPreference is called on the "dock_icon" category;
        // when it is off, removePreference is called. Returning true accepts the new value.
        textColorSwitchPreference.setOnPreferenceChangeListener((changedPreference, newValue) -> {
            // The row is enabled when it is added back, so it reappears usable even if an earlier
            // state update had disabled it.
            if ((Boolean) newValue) {
                dockIconPreference.addPreference(textColorPreference);
                textColorPreference.setEnabled(true);
            } else dockIconPreference.removePreference(textColorPreference);
            return true;
        });
        // The color row starts present or removed according to the stored toggle, matching what
        // the change listener does afterwards.
        if (App.getDataManager().isCustomDockIconTextColorToggled()) dockIconPreference.addPreference(textColorPreference);
        else dockIconPreference.removePreference(textColorPreference);
        SeekbarPreference dockIconSizePreference = (SeekbarPreference) findPreference("pref_custom_dock_icon_size");
        // Seekbars hold whole percentages. A stored scale of 0.85 becomes progress 85, and the
        // cast truncates any fraction.
        dockIconSizePreference.progress = (int) (App.getDataManager().getDockIconSize() * 100);
        SeekbarPreference dockIconTextScalePreference = (SeekbarPreference) findPreference("pref_custom_dock_icon_text_scale");
        dockIconTextScalePreference.progress = (int) (App.getDataManager().getDockIconTextScale() * 100);
        SwitchPreference textShadowSwitchPreference = (SwitchPreference) findPreference("pref_enable_icon_text_shadow_dock");
        SwitchPreference textSwitchPreference = (SwitchPreference) findPreference("pref_enable_dock_icon_text");
        // androidx Preference.performClick toggles the switch before it calls the click listener,
        // so isChecked() inside the handler already reports the new state.
        textSwitchPreference.setOnPreferenceClickListener((preference) -> onDockTextToggled(
                textSwitchPreference,
                dockIconTextScalePreference,
                textShadowSwitchPreference,
                textColorSwitchPreference,
                preference));
        SwitchPreference textColorTogglePref = (SwitchPreference) findPreference("pref_enable_custom_dock_icon_text_color");
        textColorTogglePref.setOnPreferenceClickListener((preference) -> onCustomTextColorToggled(
                textSwitchPreference,
                textColorTogglePref,
                dockIconTextScalePreference,
                dockIconSizePreference,
                textShadowSwitchPreference,
                textColorSwitchPreference,
                preference));
        // Initial enabled state: the color, scale and shadow rows need both the dock text switch
        // and textColorTogglePref to be checked. The text switch and size row
        // depend on textColorTogglePref alone.
        textColorPreference.setEnabled(textSwitchPreference.isChecked() && textColorTogglePref.isChecked());
        dockIconTextScalePreference.setEnabled(textSwitchPreference.isChecked() && textColorTogglePref.isChecked());
        textSwitchPreference.setEnabled(textColorTogglePref.isChecked());
        dockIconSizePreference.setEnabled(textColorTogglePref.isChecked());
        textShadowSwitchPreference.setEnabled(textSwitchPreference.isChecked() && textColorTogglePref.isChecked());
        textColorSwitchPreference.setEnabled(textColorTogglePref.isChecked() && textSwitchPreference.isChecked());
        if (textColorPreference != null)
            textColorPreference.setEnabled(textColorTogglePref.isChecked() && textSwitchPreference.isChecked());

        LauncherPreferences.getPreferences(getContext()).registerOnSharedPreferenceChangeListener(this);
        for (String key : DOCK_ICON_TEXT_KEYS) {
            Preference preference = findPreference(key);
            // A key that is missing from the loaded XML gives null and is skipped rather than
            // passed to setPreferenceEnabled.
            if (preference == null) continue;
            // Each row is unlocked only in the licensed state (the shared licence gate).
            Utilities.setPreferenceEnabled(requireActivity(), preference, Utilities.getSwipeUpAction() == Integer.parseInt(ColorKeys.keyValidity));
        }
    }

    /**
     * Enables the color, scale, shadow and color-switch rows from the dock text switch alone.
     * Returning false leaves the click unhandled, so the usual tree-click handling still runs.
     */
    public boolean onDockTextToggled(SwitchPreference textSwitchPreference, SeekbarPreference dockIconTextScalePreference, SwitchPreference textShadowSwitchPreference, SwitchPreference textColorSwitchPreference, Preference preference) {
        textColorPreference.setEnabled(textSwitchPreference.isChecked());
        dockIconTextScalePreference.setEnabled(textSwitchPreference.isChecked());
        textShadowSwitchPreference.setEnabled(textSwitchPreference.isChecked());
        textColorSwitchPreference.setEnabled(textSwitchPreference.isChecked());
        if (textColorPreference != null) textColorPreference.setEnabled(textSwitchPreference.isChecked());
        return false;
    }

    public void setTextColor(int color) {
        // For a fully opaque color, toHexString gives eight digits and substring(2) drops the
        // alpha pair. For example, -1 becomes FFFFFFFF and is shown as #FFFFFF.
        String colorString = Integer.toHexString(color).toUpperCase();
        textColorPreference.setSummary("#" + colorString.substring(2));
        // notifyChanged is skipped when the color is unchanged, which avoids a redundant redraw of
        // the row. The value is still written to preferences either way.
        if (color != textColorPreference.color) {
            textColorPreference.color = color;
            textColorPreference.notifyChanged();
        }
        PreferenceWriter.putInt(App.getDataManager().prefs, "editor", "pref_custom_dock_icon_text_color", color);
    }

    /**
     * Recomputes the same enabled states as the end of onCreatePreferences. The size row and text
     * switch follow the color toggle, and the other rows need both switches checked. Returns false
     * so normal click handling continues.
     */
    public boolean onCustomTextColorToggled(SwitchPreference textSwitchPreference, SwitchPreference textColorTogglePref, SeekbarPreference dockIconTextScalePreference, SeekbarPreference dockIconSizePreference, SwitchPreference textShadowSwitchPreference, SwitchPreference textColorSwitchPreference, Preference preference) {
        textColorPreference.setEnabled(textSwitchPreference.isChecked() && textColorTogglePref.isChecked());
        dockIconTextScalePreference.setEnabled(textSwitchPreference.isChecked() && textColorTogglePref.isChecked());
        textSwitchPreference.setEnabled(textColorTogglePref.isChecked());
        dockIconSizePreference.setEnabled(textColorTogglePref.isChecked());
        textShadowSwitchPreference.setEnabled(textSwitchPreference.isChecked() && textColorTogglePref.isChecked());
        textColorSwitchPreference.setEnabled(textColorTogglePref.isChecked() && textSwitchPreference.isChecked());
        if (textColorPreference != null) textColorPreference.setEnabled(textColorTogglePref.isChecked() && textSwitchPreference.isChecked());
        return false;
    }

    public boolean showColorPicker(Preference preference) {
        ColorDialogs.ColorDialogBuilder colorPickerBuilder = new ColorDialogs.ColorDialogBuilder(getContext(), R.string.icon_text_color_title);
        colorPickerBuilder.titleSub = R.string.icon_text_color_title;
        // The alpha slider is off, matching setTextColor, whose summary shows only the RGB digits.
        colorPickerBuilder.showAlphaSlider = false;
        colorPickerBuilder.setColor(App.getDataManager().getDockIconTextColor());
        colorPickerBuilder.showColorPreview = false;
        // The key is built from IconStyleFragment's simple name, not from this class's name.
        colorPickerBuilder.key = IconStyleFragment.class.getSimpleName() + "|dock_icon_text_color";
        colorPickerBuilder.show(requireActivity());
        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // A fresh bundle keeps putString from failing when the fragment is created with no saved
        // state. The class name is set before super.onCreate so the superclass call receives it.
        if (bundle == null) bundle = new Bundle();
        bundle.putString("bundle_extending_class", DockIconTextFragment.class.getSimpleName());
        super.onCreate(bundle);
    }
}
