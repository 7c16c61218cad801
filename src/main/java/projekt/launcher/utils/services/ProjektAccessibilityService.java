/*
 * Runs an accessibility service that handles no events. Its only job is to put itself in the App
 * singleton's accessibilityService field once connected, and to set that field back to null when
 * destroyed.
 */
package projekt.launcher.utils.services;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import projekt.launcher.App;

public class ProjektAccessibilityService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

    }

    @Override
    public void onDestroy() {
        // Drop the reference to this service
        App.getInstance().accessibilityService = null;
        super.onDestroy();
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onServiceConnected() {
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        // With eventTypes set to 0, no event types are requested, so onAccessibilityEvent has
        // nothing to handle.
        info.eventTypes = 0;
        info.packageNames = new String[0];
        setServiceInfo(info);

        // Expose this service to the rest of the app
        App.getInstance().accessibilityService = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to restart the service if its process is killed.
        return START_STICKY;
    }
}
