package com.android.launcher3;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;

import projekt.launcher.views.ColorPickerPreference;
import projekt.launcher.views.SeekbarPreference;

/**
 * Settings screen for icon labels and icon size. It keeps the enabled state of the dependent
 * preferences tied to two switches.
 */
public class IconTextColorFragment extends BasePreferenceFragment2 {
	/**
	 * The setup loop passes each of these keys to applyColorMode. A key with no matching
	 * preference is skipped.
	 */
	public static final String[] PREFERENCE_KEYS = { "pref_enable_app_drawer_label_label",
			"pref_custom_icon_text_scale", "pref_custom_icon_text_color", "pref_custom_icon_text_color_toggle",
			"pref_enable_icon_multiple_lines" };
	public ColorPickerPreference iconTextColorPref;

	@Override
	public void CWkcFYWI6O0r3P4yBdFQkxfLzieet(final Bundle bundle, final String s) {
		this.j4c41oaNFmIZcGAEzS86r87sjS47o(2132148226);
		(this.iconTextColorPref = (ColorPickerPreference) this.TsRUuEgq1epVgFoFxgd("pref_custom_icon_text_color"))
				.MvpdSbuLJiJMaB = this::showColorPickerDialog;
		// This must run after iconTextColorPref is assigned, because setIconTextColor dereferences
		// it. It also writes the saved color back to preferences.
		this.setIconTextColor(AppPrefs.getIconTextColor());
		final PreferenceCategory preferenceCategory = (PreferenceCategory) this.TsRUuEgq1epVgFoFxgd("drawer_icon");
		final SwitchPreference switchPreference = (SwitchPreference) this
				.TsRUuEgq1epVgFoFxgd("pref_custom_icon_text_color_toggle");
		// newValue is cast to boolean, so this listener expects the toggle to deliver Boolean
		// values only.
		switchPreference.J1XeGnLxsKQUEqzU = (changedPref, newValue) -> {
			if ((boolean) newValue) {
				preferenceCategory.kVFhKCYSYBbIb(this.iconTextColorPref);
				this.iconTextColorPref.ZAd855HueYL791mdbWtFUm9(true);
			} else {
				preferenceCategory.ws2qFUQKcANIbLCMac(this.iconTextColorPref);
			}
			return true;
		};
		// The initial state uses the same two calls as the listener, so the screen matches the
		// saved toggle before any change.
		if (AppPrefs.isIconTextColorEnabled()) {
			preferenceCategory.kVFhKCYSYBbIb(this.iconTextColorPref);
		} else {
			preferenceCategory.ws2qFUQKcANIbLCMac(this.iconTextColorPref);
		}

		final SeekbarPreference seekBarPreference = (SeekbarPreference) this.TsRUuEgq1epVgFoFxgd("pref_custom_icon_size");
		// Scales are stored as fractions and the sliders use percent. For example, 1.25f becomes
		// 125. The cast truncates, so 0.999f becomes 99.
		seekBarPreference.progress = (int) (AppPrefs.getIconScale() * 100.0f);
		final SeekbarPreference seekBarPreference2 = (SeekbarPreference) this
				.TsRUuEgq1epVgFoFxgd("pref_custom_icon_text_scale");
		seekBarPreference2.progress = (int) (AppPrefs.getIconTextScale() * 100.0f);
		final Preference preference = this.TsRUuEgq1epVgFoFxgd("pref_enable_icon_multiple_lines");
		final SwitchPreference switchPreference2 = (SwitchPreference) this
				.TsRUuEgq1epVgFoFxgd("pref_enable_app_drawer_label_label");
		switchPreference2.MvpdSbuLJiJMaB = value -> this.updateIconTextColorState(switchPreference2,
				seekBarPreference2, preference, switchPreference, value);
		final SwitchPreference switchPreference3 = (SwitchPreference) this
				.TsRUuEgq1epVgFoFxgd("pref_enable_custom_icon_text_color");
		switchPreference3.MvpdSbuLJiJMaB = value -> this.updateDependentPreferences(switchPreference2,
				switchPreference3, seekBarPreference, seekBarPreference2, preference, switchPreference, value);
		// The label switch and the icon size slider follow pref_enable_custom_icon_text_color. The
		// color picker, text scale, multiline and color toggle need both that switch and the label
		// switch. This is the same rule as updateDependentPreferences.
		switchPreference2.ZAd855HueYL791mdbWtFUm9(switchPreference3.ZaTnChEIK2lybQunynTtJG);
		seekBarPreference.ZAd855HueYL791mdbWtFUm9(switchPreference3.ZaTnChEIK2lybQunynTtJG);
		this.iconTextColorPref
				.ZAd855HueYL791mdbWtFUm9((boolean) (switchPreference2.ZaTnChEIK2lybQunynTtJG
						&& switchPreference3.ZaTnChEIK2lybQunynTtJG));
		seekBarPreference2
				.ZAd855HueYL791mdbWtFUm9((boolean) (switchPreference2.ZaTnChEIK2lybQunynTtJG
						&& switchPreference3.ZaTnChEIK2lybQunynTtJG));
		preference.ZAd855HueYL791mdbWtFUm9((boolean) (switchPreference2.ZaTnChEIK2lybQunynTtJG
				&& switchPreference3.ZaTnChEIK2lybQunynTtJG));
		switchPreference.ZAd855HueYL791mdbWtFUm9((boolean) (switchPreference3.ZaTnChEIK2lybQunynTtJG
				&& switchPreference2.ZaTnChEIK2lybQunynTtJG));
		if (this.iconTextColorPref != null) {
			this.iconTextColorPref
					.ZAd855HueYL791mdbWtFUm9((boolean) (switchPreference3.ZaTnChEIK2lybQunynTtJG
							&& switchPreference2.ZaTnChEIK2lybQunynTtJG));
		}
		SharedPrefs.getPrefs(this.aAD9vcc1WH1GHB17()).registerOnSharedPreferenceChangeListener(this);
		for (final String preferenceKey : IconTextColorFragment.PREFERENCE_KEYS) {
			final Preference preference2 = this.TsRUuEgq1epVgFoFxgd(preferenceKey);
			if (preference2 != null) {
				// colorMode is parsed on every pass. If it is not an integer, parseInt throws
				// NumberFormatException.
				Utilities.applyColorMode(this.FxLAn5CEsUuckst4UNb(), preference2,
						Utilities.getColorMode() == Integer
								.parseInt(ColorKeys.colorMode));
			}
		}
	}

	/**
	 * Here the four dependents follow the label switch alone, without also requiring
	 * pref_enable_custom_icon_text_color.
	 */
	public boolean updateIconTextColorState(final SwitchPreference switchPreference,
			final SeekbarPreference seekbarPreference, final Preference icon_multiple_lines,
			final SwitchPreference switchPreference2, final Preference preference) {
		this.iconTextColorPref.ZAd855HueYL791mdbWtFUm9((boolean) switchPreference.ZaTnChEIK2lybQunynTtJG);
		seekbarPreference.ZAd855HueYL791mdbWtFUm9((boolean) switchPreference.ZaTnChEIK2lybQunynTtJG);
		icon_multiple_lines.ZAd855HueYL791mdbWtFUm9((boolean) switchPreference.ZaTnChEIK2lybQunynTtJG);
		switchPreference2.ZAd855HueYL791mdbWtFUm9((boolean) switchPreference.ZaTnChEIK2lybQunynTtJG);
		if (this.iconTextColorPref != null) {
			this.iconTextColorPref
					.ZAd855HueYL791mdbWtFUm9((boolean) switchPreference.ZaTnChEIK2lybQunynTtJG);
		}
		return false;
	}

	public void setIconTextColor(final int n) {
		// The first two hex digits, the alpha byte, are dropped. For example, 0xFF2196F3 becomes
		// "FF2196F3" and then "#2196F3".
		String hexStr = Integer.toHexString(n).toUpperCase();
		hexStr = hexStr.substring(2);
		this.iconTextColorPref.Gr2U6jDOeA8pDvBtcC7WFnTo("#" + hexStr);
		// The stored color is updated and jUL8Ysf6AnfWhd1bQDK4 is called only when the value
		// actually differs.
		if (n != this.iconTextColorPref.color) {
			this.iconTextColorPref.color = n;
			this.iconTextColorPref.jUL8Ysf6AnfWhd1bQDK4();
		}
		// This write happens on every call, including the one during setup.
		PreferenceWriter.putInt(AppPrefs.prefs, "editor",
				"pref_custom_icon_text_color", n);
	}

	public boolean updateDependentPreferences(final SwitchPreference switchPreference,
			final SwitchPreference switchPreference2, final SeekbarPreference seekbarPreference,
			final SeekbarPreference seekbarPreference2, final Preference icon_multiple_lines,
			final SwitchPreference switchPreference3, final Preference preference) {
		switchPreference.ZAd855HueYL791mdbWtFUm9((boolean) switchPreference2.ZaTnChEIK2lybQunynTtJG);
		seekbarPreference.ZAd855HueYL791mdbWtFUm9((boolean) switchPreference2.ZaTnChEIK2lybQunynTtJG);
		this.iconTextColorPref.ZAd855HueYL791mdbWtFUm9((boolean) (switchPreference.ZaTnChEIK2lybQunynTtJG
				&& switchPreference2.ZaTnChEIK2lybQunynTtJG));
		seekbarPreference2
				.ZAd855HueYL791mdbWtFUm9((boolean) (switchPreference.ZaTnChEIK2lybQunynTtJG
						&& switchPreference2.ZaTnChEIK2lybQunynTtJG));
		icon_multiple_lines
				.ZAd855HueYL791mdbWtFUm9((boolean) (switchPreference.ZaTnChEIK2lybQunynTtJG
						&& switchPreference2.ZaTnChEIK2lybQunynTtJG));
		switchPreference3.ZAd855HueYL791mdbWtFUm9((boolean) (switchPreference2.ZaTnChEIK2lybQunynTtJG
				&& switchPreference.ZaTnChEIK2lybQunynTtJG));
		if (this.iconTextColorPref != null) {
			this.iconTextColorPref.ZAd855HueYL791mdbWtFUm9((boolean) (switchPreference2.ZaTnChEIK2lybQunynTtJG
					&& switchPreference.ZaTnChEIK2lybQunynTtJG));
		}
		return false;
	}

	public boolean showColorPickerDialog(final Preference preference) {
		final ColorDialogs.ColorDialogBuilder builder = new ColorDialogs.ColorDialogBuilder(this.aAD9vcc1WH1GHB17(),
				2131952062);
		builder.themeResId = 2131952062;
		builder.alphaEnabled = false;
		builder.setColor(AppPrefs.getIconTextColor());
		builder.presetsEnabled = false;
		// The tag comes out as "BasePreferenceFragment2|app_drawer_icon_text_color".
		builder.tag = BasePreferenceFragment2.class.getSimpleName() + "|app_drawer_icon_text_color";
		builder.show(this.FxLAn5CEsUuckst4UNb());
		return false;
	}

	@Override
	public void kVFhKCYSYBbIb(final Bundle bundle) {
		Bundle arguments = bundle;
		// A null bundle is replaced so the extending class name is always recorded before super
		// runs.
		if (arguments == null) {
			arguments = new Bundle();
		}
		arguments.putString("bundle_extending_class", IconTextColorFragment.class.getSimpleName());
		super.kVFhKCYSYBbIb(arguments);
	}
}
