/*
 * The static factory inflates profile_toolbar, and the private constructor looks up the back
 * button, close button and title once and keeps them in final fields.
 */
package com.android.launcher3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** View binding of layout profile_toolbar (custom action bar of the backup screens). */
public final class ProfileToolbarBinding {
    public final View root;
    public final View backButton;
    public final View closeButton;
    public final TextView title;

    private ProfileToolbarBinding(View root) {
        this.root = root;
        backButton = root.findViewById(R.id.back_button);
        closeButton = root.findViewById(R.id.close_button);
        title = root.findViewById(R.id.title);
    }

    public static ProfileToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // When attach is true, inflate returns parent itself, so root is then the parent and the
        // lookups search all of it.
        return new ProfileToolbarBinding(inflater.inflate(R.layout.profile_toolbar, parent, attach));
    }
}
