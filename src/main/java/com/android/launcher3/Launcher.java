package com.android.launcher3;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import projekt.launcher.App;

/**
 * The home screen activity: registers itself and its device profile in the app state, which the
 * settings and the other screens read.
 */
public class Launcher extends AppCompatActivity {
    public AppGlobals appGlobals;
    public GridInfo deviceProfile;
    public boolean started;
    /** Set while an app launched from here is opening, so the home screen is not shown. */
    public boolean forceInvisible;

    /** The launcher that hosts this context, else the running one (null if none). */
    public static Launcher getLauncher(Context context) {
        Activity activity = Utilities.getActivity(context);
        if (activity instanceof Launcher) {
            return (Launcher) activity;
        }
        return AppGlobals.instance == null ? null : AppGlobals.instance.launcher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appGlobals = AppGlobals.getInstance(this);
        deviceProfile = new GridInfo(this, appGlobals.invariantDeviceProfile);
        appGlobals.launcher = this;
        setContentView(R.layout.launcher);
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        forceInvisible = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (appGlobals.launcher == this) {
            appGlobals.launcher = null;
        }
    }

    public GridInfo getDeviceProfile() {
        return deviceProfile;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isForceInvisible() {
        return forceInvisible;
    }

    // icons: writes edited items (folder titles) to the launcher's store
    public final CustomInfoStore itemWriter = new CustomInfoStore(App.getAppContext());
}
