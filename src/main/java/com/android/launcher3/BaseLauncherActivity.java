/*
 * Abstract activity base that adds a protected device profile field for subclasses.
 */
package com.android.launcher3;

/** An activity that works with the launcher's device profile. */
public abstract class BaseLauncherActivity extends BaseActivity {
    protected GridInfo mDeviceProfile;
}
