/*
 * Settings screen for app label text. It loads rows from a resource, wires listeners so dependent
 * rows are enabled, disabled or shown together, and stores the chosen text color. The custom-text
 * switch gates the label switch and icon size. The label switch, together with the custom-text
 * switch, gates text scale, multiple lines, the color toggle and the color picker. The picker row
 * sits in its category only while the color toggle is on.
 */
package com.android.launcher3;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;

import projekt.launcher.App;
import projekt.launcher.views.ColorPickerPreference;
import projekt.launcher.views.SeekbarPreference;

public class IconTextColorFragment extends IconStyleFragment {
	public static final String[] PREFERENCE_KEYS = { "pref_enable_app_drawer_label_label",
			"pref_custom_icon_text_scale", "pref_custom_icon_text_color", "pref_custom_icon_text_color_toggle",
			"pref_enable_icon_multiple_lines" };
	/**
	 * Looked up once in onCreatePreferences and used by every later method, so they must run after
	 * it.
	 */
	public ColorPickerPreference iconTextColorPref;

	@Override
	public void onCreatePreferences(final Bundle bundle, final String s) {
		this.addPreferencesFromResource(2132148226);
		(this.iconTextColorPref = (ColorPickerPreference) this.findPreference("pref_custom_icon_text_color"))
				.setOnPreferenceClickListener(this::showColorPickerDialog);
		// When no color is stored, -1 is used, which shows as "#FFFFFF".
		this.setIconTextColor(App.getDataManager().prefs.getInt("pref_custom_icon_text_color", -1));
		final PreferenceCategory preferenceCategory = (PreferenceCategory) this.findPreference("drawer_icon");
		final SwitchPreference colorToggle = this
				.findPreference("pref_custom_icon_text_color_toggle");
		// Adds or removes the picker row as the toggle flips; returning true lets the new value be
		// saved.
		colorToggle.setOnPreferenceChangeListener((changedPref, newValue) -> {
			if ((boolean) newValue) {
				preferenceCategory.addPreference(this.iconTextColorPref);
				this.iconTextColorPref.setEnabled(true);
			} else {
				preferenceCategory.removePreference(this.iconTextColorPref);
			}
			return true;
		});
		// Sets the first visibility from the stored toggle, which defaults to off, so the row
		// matches before any click.
		if (App.getDataManager().prefs.getBoolean("pref_custom_icon_text_color_toggle", false)) {
			preferenceCategory.addPreference(this.iconTextColorPref);
		} else {
			preferenceCategory.removePreference(this.iconTextColorPref);
		}

		final SeekbarPreference iconSizePref = this.findPreference("pref_custom_icon_size");
		// Stored sizes are fractions turned into percent progress, e.g. 0.85f becomes 85.
		iconSizePref.progress = (int) (App.getDataManager().getCustomIconSize() * 100.0f);
		final SeekbarPreference textScalePref = this
				.findPreference("pref_custom_icon_text_scale");
		textScalePref.progress = (int) (App.getDataManager().getCustomIconTextScale() * 100.0f);
		final Preference multipleLinesPref = this.findPreference("pref_enable_icon_multiple_lines");
		final SwitchPreference labelToggle = this
				.findPreference("pref_enable_app_drawer_label_label");
		labelToggle.setOnPreferenceClickListener(value -> this.updateIconTextColorState(labelToggle,
				textScalePref, multipleLinesPref, colorToggle, value));
		final SwitchPreference customTextToggle = this
				.findPreference("pref_enable_custom_icon_text_color");
		customTextToggle.setOnPreferenceClickListener(value -> this.updateDependentPreferences(labelToggle,
				customTextToggle, iconSizePref, textScalePref, multipleLinesPref, colorToggle, value));
		// Same enable rules as updateDependentPreferences, applied once so the screen is right
		// before any click.
		labelToggle.setEnabled(customTextToggle.isChecked());
		iconSizePref.setEnabled(customTextToggle.isChecked());
		this.iconTextColorPref
				.setEnabled((labelToggle.isChecked()
						&& customTextToggle.isChecked()));
		textScalePref
				.setEnabled((labelToggle.isChecked()
						&& customTextToggle.isChecked()));
		multipleLinesPref.setEnabled((labelToggle.isChecked()
				&& customTextToggle.isChecked()));
		colorToggle.setEnabled((customTextToggle.isChecked()
				&& labelToggle.isChecked()));
		if (this.iconTextColorPref != null) {
			this.iconTextColorPref
					.setEnabled((customTextToggle.isChecked()
							&& labelToggle.isChecked()));
		}
		LauncherPreferences.getPreferences(this.requireContext()).registerOnSharedPreferenceChangeListener(this);
		// Keys with no matching row are skipped.
		for (final String preferenceKey : IconTextColorFragment.PREFERENCE_KEYS) {
			final Preference pref = this.findPreference(preferenceKey);
			if (pref != null) {
				// The shared licence gate: the row is unlocked only in the licensed state.
				Utilities.setPreferenceEnabled(this.requireActivity(), pref,
						Utilities.getSwipeUpAction() == Integer
								.parseInt(ColorKeys.keyValidity));
			}
		}
	}

	/**
	 * Runs on a label switch click and enables the color, scale, multiple-lines and color-toggle
	 * rows from the label switch alone. Always returns false.
	 */
	public boolean updateIconTextColorState(final SwitchPreference labelToggle,
			final SeekbarPreference textScalePref, final Preference multipleLinesPref,
			final SwitchPreference colorToggle, final Preference clicked) {
		this.iconTextColorPref.setEnabled(labelToggle.isChecked());
		textScalePref.setEnabled(labelToggle.isChecked());
		multipleLinesPref.setEnabled(labelToggle.isChecked());
		colorToggle.setEnabled(labelToggle.isChecked());
		if (this.iconTextColorPref != null) {
			this.iconTextColorPref
					.setEnabled(labelToggle.isChecked());
		}
		return false;
	}

	public void setIconTextColor(final int n) {
		// The ARGB int is written in hex and its first two digits, the alpha, are dropped: -1
		// gives "FFFFFFFF", then "FFFFFF"; 0xFF2196F3 gives "2196F3".
		String hexStr = Integer.toHexString(n).toUpperCase();
		hexStr = hexStr.substring(2);
		this.iconTextColorPref.setSummary("#" + hexStr);
		// The stored color is updated and notifyChanged is called only when the value
		// actually differs.
		if (n != this.iconTextColorPref.color) {
			this.iconTextColorPref.color = n;
			this.iconTextColorPref.notifyChanged();
		}
		// The value is written on every call, even when it is unchanged.
		PreferenceWriter.putInt(App.getDataManager().prefs, "editor",
				"pref_custom_icon_text_color", n);
	}

	/**
	 * Runs on a custom-text switch click and repeats the enable rules from onCreatePreferences
	 * with the current switch states. Always returns false.
	 */
	public boolean updateDependentPreferences(final SwitchPreference labelToggle,
			final SwitchPreference customTextToggle, final SeekbarPreference iconSizePref,
			final SeekbarPreference textScalePref, final Preference multipleLinesPref,
			final SwitchPreference colorToggle, final Preference clicked) {
		labelToggle.setEnabled(customTextToggle.isChecked());
		iconSizePref.setEnabled(customTextToggle.isChecked());
		this.iconTextColorPref.setEnabled((labelToggle.isChecked()
				&& customTextToggle.isChecked()));
		textScalePref
				.setEnabled((labelToggle.isChecked()
						&& customTextToggle.isChecked()));
		multipleLinesPref
				.setEnabled((labelToggle.isChecked()
						&& customTextToggle.isChecked()));
		colorToggle.setEnabled((customTextToggle.isChecked()
				&& labelToggle.isChecked()));
		if (this.iconTextColorPref != null) {
			this.iconTextColorPref.setEnabled((customTextToggle.isChecked()
					&& labelToggle.isChecked()));
		}
		return false;
	}

	public boolean showColorPickerDialog(final Preference preference) {
		// The same string resource serves as both title and subtitle; the dialog starts at the
		// stored text color, with no alpha slider and no preview.
		final ColorDialogs.ColorDialogBuilder builder = new ColorDialogs.ColorDialogBuilder(this.requireContext(),
				2131952062);
		builder.titleSub = 2131952062;
		builder.showAlphaSlider = false;
		builder.setColor(App.getDataManager().getCustomIconTextColor());
		builder.showColorPreview = false;
		// The key comes out as "IconStyleFragment|app_drawer_icon_text_color".
		builder.key = IconStyleFragment.class.getSimpleName() + "|app_drawer_icon_text_color";
		builder.show(this.requireActivity());
		return false;
	}

	@Override
	public void onCreate(final Bundle bundle) {
		// A null bundle is replaced so the class name can always be added before the parent's
		// onCreate reads it.
		Bundle arguments = bundle;
		if (arguments == null) {
			arguments = new Bundle();
		}
		arguments.putString("bundle_extending_class", IconTextColorFragment.class.getSimpleName());
		super.onCreate(arguments);
	}
}
