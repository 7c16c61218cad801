/*
 * Dexter single-permission listener for the weather location dialog. Each answer is routed through
 * setAuto, which sets the automatic switch, the manual radio and the location field together, so
 * the three never disagree.
 */
package com.android.launcher3;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

/**
 * Location permission answer of the weather location dialog: granted turns automatic location on
 * and the typed location off; denied falls back to the typed location.
 */
public class WeatherPermissionListener implements PermissionListener {
    public final SmartspaceSettingsFragment fragment;
    public final LocationDialogViews views;

    public WeatherPermissionListener(SmartspaceSettingsFragment fragment, LocationDialogViews views) {
        this.fragment = fragment;
        this.views = views;
    }

    /**
     * Keeps the three views consistent: automatic on means manual off and the text field disabled.
     * For example, setAuto(false) leaves the field editable.
     */
    public void setAuto(boolean auto) {
        views.autoSwitch.setChecked(auto);
        views.manualRadio.setChecked(!auto);
        views.locationEdit.setEnabled(!auto);
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        setAuto(true);
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        setAuto(false);
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        // Continues the request without showing a rationale, so the user goes straight to the
        // system prompt and the answer arrives in one of the two callbacks above.
        token.continuePermissionRequest();
    }
}
