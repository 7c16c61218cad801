/*
 * Dexter permission listener made for each change of the drawer blur switch, carrying the fragment
 * and the switch's proposed value. When the permission is granted it applies that value to the
 * switch and adds or removes the strength slider to match. When it is denied nothing changes, and
 * when a rationale is due the request continues without showing one.
 */
package com.android.launcher3;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

/**
 * Storage permission answer for the drawer blur switch: once granted, the switch takes the new value
 * and the strength slider follows it; when denied the switch stays as it was.
 */
public class DrawerStoragePermissionListener implements PermissionListener {
    public final DrawerPreferencesFragment fragment;
    public final Object newValue;

    public DrawerStoragePermissionListener(DrawerPreferencesFragment fragment, Object newValue) {
        this.fragment = fragment;
        this.newValue = newValue;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        // The cast needs a Boolean, which is what a switch preference's change passes.
        boolean checked = (Boolean) newValue;
        // setChecked stores the value, because the switch's change listener returned false and
        // stored nothing.
        fragment.blurSwitchPref.setChecked(checked);
        if (checked) {
            fragment.drawerCategory.addPreference(fragment.blurStrengthPref);
        } else {
            fragment.drawerCategory.removePreference(fragment.blurStrengthPref);
        }
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        // Continues the request at once, so the system permission dialog appears with no
        // explanation screen first.
        token.continuePermissionRequest();
    }
}
