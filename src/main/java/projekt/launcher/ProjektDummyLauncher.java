/*
 * Finishes in onCreate right after the platform setup, so starting it never leaves a screen of its
 * own behind.
 */
package projekt.launcher;

import android.app.Activity;
import android.os.Bundle;

/**
 * A second, normally disabled HOME activity. Enabling it briefly makes the system forget the
 * default home app, so that the chooser appears again (the settings' "set default" row).
 */
public class ProjektDummyLauncher extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
