/*
 * Builds the icon-text settings screen. It inflates the rows and wires the custom text color row
 * to a color dialog. It also links that row to a toggle that adds it to its category or removes
 * it. Two switches set each row's enabled state: the master switch gates the text switch and icon
 * size, and every other text row needs both switches on. Click listeners reapply these rules
 * later, through updateColorPrefState or an IconTextStateListener holding the same rows, and
 * setTextColor relabels the color row and persists the value.
 */
package com.android.launcher3;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;

import projekt.launcher.App;
import projekt.launcher.views.ColorPickerPreference;
import projekt.launcher.views.SeekbarPreference;

public class IconTextSettingsFragment extends IconStyleFragment {

    /**
     * Looked up once in onCreatePreferences. The toggle listener and every enable update reuse
     * this same instance, even while it is removed from its category.
     */
    public ColorPickerPreference customTextColorPref;
    /**
     * Rows passed through Utilities.setPreferenceEnabled at the end of onCreatePreferences; a key
     * not present on this screen is skipped.
     */
    public static final String[] PREF_KEYS = new String[]{
            "pref_enable_workspace_icon_text",
            "pref_custom_workspace_icon_text_scale",
            "pref_custom_workspace_icon_text_color",
            "pref_custom_workspace_icon_text_color_toggle",
            "pref_enable_icon_text_shadow",
            "pref_enable_icon_multiple_lines_workspace",
            "pref_enable_icon_multiple_lines_folder"
    };

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        addPreferencesFromResource(R.xml.pref_icon_text);
        // This lookup must come before setTextColor, which writes the hex label and the value
        // onto this row.
        customTextColorPref = findPreference("pref_custom_workspace_icon_text_color");
        customTextColorPref.setOnPreferenceClickListener(this::onColorPreferenceClick);
        // Shows the stored color (read past its toggle) and writes it back unchanged.
        setTextColor(App.getDataManager().prefs.getInt("pref_custom_workspace_icon_text_color", -1));

        PreferenceCategory mPreferenceCategory = (PreferenceCategory) findPreference("workspace_icon");
        SwitchPreference mSwitchPreference = (SwitchPreference) findPreference("pref_custom_workspace_icon_text_color_toggle");
        // Adding or removing the row, rather than only disabling it, hides the color while the
        // toggle is off. Returning true lets the switch keep its new value.
        mSwitchPreference.setOnPreferenceChangeListener((preference, o) -> {
            if ((boolean)o) {
                mPreferenceCategory.addPreference(customTextColorPref);
                customTextColorPref.setEnabled(true);
            } else {
                mPreferenceCategory.removePreference(customTextColorPref);
            }
            return true;
        });
        // Initial membership mirrors the stored toggle, which defaults to off, so the color row
        // starts hidden.
        if (App.getDataManager().prefs.getBoolean("pref_custom_workspace_icon_text_color_toggle", false)) {
            mPreferenceCategory.addPreference(customTextColorPref);
        } else {
            mPreferenceCategory.removePreference(customTextColorPref);
        }

        SeekbarPreference mScalePref = findPreference("pref_custom_workspace_icon_size");
        // Sizes are stored as fractions and shown as percentages, so 0.85 becomes 85; the int cast
        // drops any remainder.
        mScalePref.progress = (int) (App.getDataManager().getWorkspaceIconSize() * 100);
        SwitchPreference mShadowPref = findPreference("pref_enable_icon_text_shadow");
        SeekbarPreference mTextScalePref = findPreference("pref_custom_workspace_icon_text_scale");
        mTextScalePref.progress = (int) (App.getDataManager().getCustomWorkspaceIconTextScale() * 100);
        Preference mMultipleLinesPref = findPreference("pref_enable_icon_multiple_lines_workspace");
        SwitchPreference prefEnable = findPreference("pref_enable_workspace_icon_text");
        // Clicking the text switch re-runs the enable rules for the text rows only; the master
        // switch is not rechecked on that path.
        prefEnable.setOnPreferenceClickListener(preference -> updateColorPrefState(prefEnable, mTextScalePref, mShadowPref, mMultipleLinesPref, mSwitchPreference, preference));
        SwitchPreference mPrefEnableCustomWorkspaceIconTextColor = findPreference("pref_enable_custom_workspace_icon_text_color");
        mPrefEnableCustomWorkspaceIconTextColor.setOnPreferenceClickListener(new IconTextStateListener(this, prefEnable, mPrefEnableCustomWorkspaceIconTextColor, mScalePref, mTextScalePref, mShadowPref, mMultipleLinesPref, mSwitchPreference));
        // Initial state: the text switch and icon size follow the master switch, and every other
        // text row needs both switches checked.
        prefEnable.setEnabled(mPrefEnableCustomWorkspaceIconTextColor.isChecked());
        mScalePref.setEnabled(mPrefEnableCustomWorkspaceIconTextColor.isChecked());
        mShadowPref.setEnabled((prefEnable.isChecked() && mPrefEnableCustomWorkspaceIconTextColor.isChecked()));
        customTextColorPref.setEnabled((prefEnable.isChecked() && mPrefEnableCustomWorkspaceIconTextColor.isChecked()));
        mTextScalePref.setEnabled((prefEnable.isChecked() && mPrefEnableCustomWorkspaceIconTextColor.isChecked()));
        mMultipleLinesPref.setEnabled((prefEnable.isChecked() && mPrefEnableCustomWorkspaceIconTextColor.isChecked()));
        mSwitchPreference.setEnabled((mPrefEnableCustomWorkspaceIconTextColor.isChecked() && prefEnable.isChecked()));
        if (customTextColorPref != null) {
            customTextColorPref.setEnabled((mPrefEnableCustomWorkspaceIconTextColor.isChecked() && prefEnable.isChecked()));
        }

        LauncherPreferences.getPreferences(getContext()).registerOnSharedPreferenceChangeListener(this);
        // Integer.parseInt throws NumberFormatException if ColorKeys.keyValidity is not a decimal
        // integer.
        for (String key : PREF_KEYS) {
            Preference mPreference = findPreference(key);
            if (mPreference != null) {
                Utilities.setPreferenceEnabled(requireActivity(), mPreference,
                        Utilities.getSwipeUpAction() == Integer.parseInt(ColorKeys.keyValidity));
            }
        }
    }

    /**
     * Enables each text row exactly when the text switch is checked. Returning false leaves the
     * click unconsumed.
     */
    public boolean updateColorPrefState(SwitchPreference prefEnable, SeekbarPreference mTextScalePref,
                                        SwitchPreference mShadowPref, Preference mMultipleLinesPref,
                                        SwitchPreference mSwitchPreference, Preference prefEnableCustomWIT) {
        customTextColorPref.setEnabled(prefEnable.isChecked());
        mTextScalePref.setEnabled(prefEnable.isChecked());
        mShadowPref.setEnabled(prefEnable.isChecked());
        mMultipleLinesPref.setEnabled(prefEnable.isChecked());
        mSwitchPreference.setEnabled(prefEnable.isChecked());
        if (customTextColorPref != null) {
            customTextColorPref.setEnabled(prefEnable.isChecked());
        }
        return false;
    }

    public void setTextColor(int newColor) {
        // An opaque color such as 0xFF112233 gives FF112233, which loses its two alpha digits, so
        // the summary reads #112233. The default of -1 shows #FFFFFF.
        String hex = Integer.toHexString(newColor).toUpperCase();
        customTextColorPref.setSummary("#" + hex.substring(2));
        // notifyChanged runs only when the color differs, so an unchanged value does not redraw
        // the row; the write below still happens on every call.
        if (newColor != customTextColorPref.color) {
            customTextColorPref.color = newColor;
            customTextColorPref.notifyChanged();
        }
        PreferenceWriter.putInt(App.getDataManager().prefs, "editor", "pref_custom_workspace_icon_text_color", newColor);
    }

    /**
     * Same rules as the initial setup: the master switch alone gates the text switch and icon
     * size, and both switches gate the rest.
     */
    public boolean updateDependentPrefs(SwitchPreference prefEnable, SwitchPreference prefEnableCustomWIT, SeekbarPreference scalePref,
                                        SeekbarPreference mTextScalePref, SwitchPreference mShadowPref, Preference mMultipleLinesPref,
                                        SwitchPreference mSwitchPreference, Preference pref) {
        prefEnable.setEnabled(prefEnableCustomWIT.isChecked());
        scalePref.setEnabled(prefEnableCustomWIT.isChecked());
        customTextColorPref.setEnabled((prefEnable.isChecked() && prefEnableCustomWIT.isChecked()));
        mTextScalePref.setEnabled((prefEnable.isChecked() && prefEnableCustomWIT.isChecked()));
        mShadowPref.setEnabled((prefEnable.isChecked() && prefEnableCustomWIT.isChecked()));
        mMultipleLinesPref.setEnabled((prefEnable.isChecked() && prefEnableCustomWIT.isChecked()));
        mSwitchPreference.setEnabled((prefEnableCustomWIT.isChecked() && prefEnable.isChecked()));
        if (customTextColorPref != null) {
            customTextColorPref.setEnabled((prefEnableCustomWIT.isChecked() && prefEnable.isChecked()));
        }
        return false;
    }

    public boolean onColorPreferenceClick(Preference pref) {
        // The dialog is seeded with the data manager's text color, with the alpha slider and
        // preview hidden. Its key tags the result as IconStyleFragment|workspace_icon_text_color.
        ColorDialogs.ColorDialogBuilder dialogBuilder = new ColorDialogs.ColorDialogBuilder(this.getContext(), 2131952062);
        dialogBuilder.titleSub = 2131952062;
        dialogBuilder.showAlphaSlider = false;
        dialogBuilder.setColor(App.getDataManager().getCustomWorkspaceIconTextColor());
        dialogBuilder.showColorPreview = false;
        dialogBuilder.key = IconStyleFragment.class.getSimpleName()+"|workspace_icon_text_color";
        dialogBuilder.show(requireActivity());
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A first creation gets a fresh bundle, so super.onCreate always receives a non-null
        // bundle carrying the class name.
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        /*send the classname using bundle*/
        savedInstanceState.putString("bundle_extending_class", IconTextSettingsFragment.class.getSimpleName());
        super.onCreate(savedInstanceState);
    }
}
