/*
 * Settings screen for folder icon appearance. It loads the rows from an XML resource, seeds the
 * size and text-scale sliders and the text color from stored data, and wires switches. The master
 * tweaks switch gates the size slider and the text switch, and the text switch gates the rows that
 * style the text. The text color picker is added to or removed from its category as its own toggle
 * changes, and picked colors are shown as a hex summary and written back to preferences.
 * onCreatePreferences must run before setTextColor and the click handlers, since they all use the
 * textColorPreference field it assigns.
 */
package com.android.launcher3;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;

import projekt.launcher.App;
import projekt.launcher.views.ColorPickerPreference;
import projekt.launcher.views.SeekbarPreference;

public class FolderIconSettingsFragment extends IconStyleFragment {

    // Keys for folder icon text specific settings
    public static final String[] FOLDER_TEXT_PREF_KEYS = {
            "pref_enable_folder_icon_text",
            "pref_custom_folder_icon_text_scale",
            "pref_custom_folder_icon_text_color",
            "pref_custom_folder_icon_text_color_toggle"
    };

    // Preference for changing text color of folder icon
    public ColorPickerPreference textColorPreference;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The superclass receives this subclass's simple name under "bundle_extending_class". A
        // null saved state is replaced by a fresh Bundle so the put cannot fail.
        Bundle args = savedInstanceState;
        if (args == null) {
            args = new Bundle();
        }
        args.putString("bundle_extending_class", FolderIconSettingsFragment.class.getSimpleName());
        super.onCreate(args);
    }

    @Override
    public void onCreatePreferences(final Bundle savedInstanceState,
            final String rootKey) {
        addPreferencesFromResource(R.xml.folder_icon_prefs);

        // The field is set here, before setTextColor on the next lines and the listeners below
        // read it.
        ColorPickerPreference textColorPref = textColorPreference = findPreference("pref_custom_folder_icon_text_color");
        textColorPref.setOnPreferenceClickListener(pref -> showColorDialog(pref));
        // With nothing stored, the default -1 is 0xFFFFFFFF, which setTextColor shows as
        // "#FFFFFF". setTextColor also writes the value back, so opening the screen persists the
        // default.
        setTextColor(App.getDataManager().prefs.getInt("pref_custom_folder_icon_text_color", -1));

        PreferenceCategory category = findPreference("folder_icon");

        // Toggle to enable/disable text color of icon
        SwitchPreference switchTextColors =
                findPreference("pref_custom_folder_icon_text_color_toggle");
        // Returning true lets the switch accept its new value. On true the picker is put back in
        // the category and re-enabled; on false it is taken out of the screen.
        Preference.OnPreferenceChangeListener onPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(
                    final Preference preference,
                    final Object newValue) {
                if ((boolean) newValue) {
                    category.addPreference(textColorPreference);
                    textColorPreference.setEnabled(true);
                } else {
                    category.removePreference(textColorPreference);
                }

                return true;
            }
        };
        switchTextColors.setOnPreferenceChangeListener(onPreferenceChangeListener);

        // Show the text color picker only while its toggle is on
        if (App.getDataManager().prefs.getBoolean("pref_custom_folder_icon_text_color_toggle", false)) {
            category.addPreference(this.textColorPreference);
        } else {
            category.removePreference(this.textColorPreference);
        }

        SeekbarPreference mIconSizePreference = findPreference("pref_custom_folder_icon_size");
        // Sliders hold integer percentages. A stored size of 0.857 becomes progress 85, because
        // the cast truncates.
        mIconSizePreference.progress = (int) (100 * App.getDataManager().getFolderIconSize());
        SeekbarPreference mIconTextScalePreference = findPreference("pref_custom_folder_icon_text_scale");
        mIconTextScalePreference.progress = (int) (100 * App.getDataManager().getFolderIconTextScale());

        Preference enableMultiline = findPreference("pref_enable_icon_multiple_lines_folder");

        SwitchPreference textToggle = findPreference("pref_enable_folder_icon_text");
        // androidx runs a preference's own click handling before this listener, so isChecked
        // already shows the toggled state. A false return leaves the click unconsumed.
        textToggle.setOnPreferenceClickListener(clicked -> setSubPrefsEnabled(
                textToggle,
                switchTextColors,
                mIconTextScalePreference,
                enableMultiline,
                clicked));

        SwitchPreference enableTweaks = findPreference("pref_enable_custom_folder_tweaks");

        // Add onPreferenceClickListener to listen for option enabled state changes
        enableTweaks.setOnPreferenceClickListener(pref -> updatePreferenceStates(
                textToggle, enableTweaks,
                mIconSizePreference,
                mIconTextScalePreference,
                enableMultiline,
                switchTextColors, pref));

        // Apply the initial enabled states
        textToggle.setEnabled(enableTweaks.isChecked());
        // The same rule as updatePreferenceStates applies: the size slider and the text switch
        // follow the tweaks switch, and the text styling rows need both switches on.
        mIconSizePreference.setEnabled(enableTweaks.isChecked());
        textColorPreference.setEnabled(textToggle.isChecked() && enableTweaks.isChecked());
        mIconTextScalePreference.setEnabled(textToggle.isChecked() && enableTweaks.isChecked());
        enableMultiline.setEnabled(textToggle.isChecked() && enableTweaks.isChecked());
        switchTextColors.setEnabled(enableTweaks.isChecked() && textToggle.isChecked());
        if (textColorPreference != null) {
            textColorPreference.setEnabled(enableTweaks.isChecked() && textToggle.isChecked());
        }

        // Registers this fragment, through its base type, for shared preference change callbacks.
        LauncherPreferences.getPreferences(requireContext())
                .registerOnSharedPreferenceChangeListener(this);
        // This loop runs after the enable logic above, so for these four keys it overrides the
        // states just set. Keys without a matching row are skipped.
        for (String key : FOLDER_TEXT_PREF_KEYS) {
            Preference pref = findPreference(key);
            if (pref != null) {
                // The shared licence gate: the row is unlocked only in the licensed state.
                boolean matchesMode = Utilities.getSwipeUpAction() == Integer.parseInt(ColorKeys.keyValidity);
                Utilities.setPreferenceEnabled(requireActivity(),
                        pref, matchesMode);
            }

        }
    }

    // Enable/disable subPrefs
    public boolean setSubPrefsEnabled(
            final SwitchPreference textToggle,
            final SwitchPreference textColorToggle,
            final SeekbarPreference textScale,
            final Preference multiLineToggle,
            final Preference clickedPreference) {
        // Only the text switch is consulted here, not the tweaks switch. It enables or disables
        // the color picker, the color toggle, the text scale and the multiline row.
        textColorPreference.setEnabled(textToggle.isChecked());
        textColorToggle.setEnabled(textToggle.isChecked());
        textScale.setEnabled(textToggle.isChecked());
        multiLineToggle.setEnabled(textToggle.isChecked());
        textColorToggle.setEnabled(textToggle.isChecked());
        Preference textColorPref = textColorPreference;
        if (textColorPref != null) {
            textColorPref.setEnabled(textToggle.isChecked());
        }
        // A false return means the click is not treated as consumed.
        return false;
    }

    public void setTextColor(final int color) {
        // Convert and set hex value
        String hexText = Integer.toHexString(color).toUpperCase();
        // Strip alpha component
        textColorPreference.setSummary("#" + hexText.substring(2));
        // Apply color to preference
        ColorPickerPreference colorPreference = this.textColorPreference;
        // The picker is redrawn only when the color actually differs, so repeated calls with the
        // same value cause no refresh.
        if (color != colorPreference.color) {
            colorPreference.color = color;
            colorPreference.notifyChanged();
        }

        // Apply color to prefs
        PreferenceWriter.putInt(App.getDataManager().prefs, "editor",
                "pref_custom_folder_icon_text_color", color);
    }

    // Enable/disable subPrefs
    public boolean updatePreferenceStates(
            final SwitchPreference iconTextToggle,
            final SwitchPreference folderTweaksToggle,
            final SeekbarPreference iconSize,
            final SeekbarPreference iconTextScale,
            final Preference enableMultiline,
            final SwitchPreference textColorMaster,
            final Preference folderIconTweaks) {

        // The tweaks state is read once and reused. The text styling rows need both this switch
        // and the text switch on.
        boolean isTweaksChecked = folderTweaksToggle.isChecked();
        iconTextToggle.setEnabled(isTweaksChecked);
        iconSize.setEnabled(isTweaksChecked);
        textColorPreference.setEnabled(iconTextToggle.isChecked() && isTweaksChecked);
        iconTextScale.setEnabled(iconTextToggle.isChecked() && isTweaksChecked);
        enableMultiline.setEnabled(iconTextToggle.isChecked() && isTweaksChecked);
        textColorMaster.setEnabled(isTweaksChecked && iconTextToggle.isChecked());
        if (textColorPreference != null) {
            textColorPreference.setEnabled(isTweaksChecked && iconTextToggle.isChecked());
        }

        return false;
    }

    public boolean showColorDialog(final Preference pref) {
        // The dialog is seeded with the current folder text color and has no alpha slider or
        // preview. Its key is "IconStyleFragment|folder_icon_text_color".
        ColorDialogs.ColorDialogBuilder builder = new ColorDialogs.ColorDialogBuilder(requireContext(),
                2131952062);
        builder.titleSub = 2131952062;
        builder.showAlphaSlider = false;
        builder.setColor(App.getDataManager().getCustomFolderIconTextColor());
        builder.showColorPreview = false;
        builder.key = IconStyleFragment.class.getSimpleName() + "|folder_icon_text_color";
        builder.show(requireActivity());

        return false;
    }
}
