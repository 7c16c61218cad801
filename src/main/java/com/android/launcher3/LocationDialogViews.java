/*
 * Inflates the weather location dialog layout and looks up its auto switch, manual radio button
 * and location text field once.
 */
package com.android.launcher3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

/** The views of the weather location dialog (R.layout.dialog_weather_location). */
public class LocationDialogViews {
    public final View root;
    public final CompoundButton autoSwitch;
    public final RadioButton manualRadio;
    public final EditText locationEdit;

    public LocationDialogViews(View root) {
        this.root = root;
        autoSwitch = root.findViewById(R.id.location_auto);
        manualRadio = root.findViewById(R.id.location_manual);
        locationEdit = root.findViewById(R.id.location_text);
    }

    public static LocationDialogViews inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // With attach true, LayoutInflater returns the parent, so root becomes the parent and the
        // lookups search its whole subtree; any id not found leaves its field null.
        return new LocationDialogViews(inflater.inflate(R.layout.dialog_weather_location, parent, attach));
    }
}
