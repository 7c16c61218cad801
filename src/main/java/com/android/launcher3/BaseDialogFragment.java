package com.android.launcher3;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the settings dialogs: an androidx DialogFragment.
 */
public class BaseDialogFragment extends DialogFragment {

    public Context getSafeContext() {
        return requireContext();
    }
}
