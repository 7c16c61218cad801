package com.android.launcher3;

/**
 * Base of the settings pages that put a live preview above their preference list
 * (QsbSmartspaceFragment and its subclasses).
 */
public abstract class BaseSettingsFragment extends BasePreferenceFragment {
}
