/*
 * Adds to the androidx Fragment one settable view reference; getAnimatingView returns whatever was
 * last stored, and null until something is set.
 */
package com.android.launcher3;

import androidx.fragment.app.Fragment;

/**
 * Base of the launcher's plain (non-preference) fragments: an androidx Fragment with the public
 * no-argument constructor SettingsActivity instantiates pages through.
 */
public class BaseFragment extends Fragment {
    // The view still animating out after the fragment is removed (androidx keeps its own private)
    private android.view.View animatingView;

    public android.view.View getAnimatingView() {
        return animatingView;
    }

    public void setAnimatingView(android.view.View view) {
        animatingView = view;
    }
}
