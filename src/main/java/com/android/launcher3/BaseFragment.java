package com.android.launcher3;

import androidx.fragment.app.Fragment;

/**
 * Base of the launcher's plain (non-preference) fragments: an androidx Fragment with the public
 * no-argument constructor SettingsActivity instantiates pages through.
 */
public class BaseFragment extends Fragment {
}
