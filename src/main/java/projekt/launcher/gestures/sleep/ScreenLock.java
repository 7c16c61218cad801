/*
 * Carries out the lock-screen gesture in one of three ways, chosen by the lock screen mode in the
 * settings. The accessibility mode asks the running accessibility service for the lock action. The
 * root mode starts a separate root process on a background thread and calls it through a binder.
 * Every other mode uses device admin lockNow. The returned boolean tells whether a lock was
 * started.
 */
package projekt.launcher.gestures.sleep;

import android.accessibilityservice.AccessibilityService;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.os.IBinder;

import eu.chainfire.librootjava.RootIPC;
import eu.chainfire.librootjava.RootJava;
import projekt.launcher.App;
import projekt.launcher.fragments.behaviour.GesturesFragment;

/**
 * The "lock_screen" action: locks the device the way pref_lock_screen_mode says (device admin,
 * the accessibility service, or the root process). Without the admin rights or the service it
 * asks for them instead and returns false.
 */
public final class ScreenLock {
    private ScreenLock() {
    }

    public static boolean lockScreen(Context context) {
        switch (App.getDataManager().getLockScreenMode()) {
            case ACCESSIBILITY:
                // The && stops early: when the service is not enabled, the service is never called
                // and false comes back. Otherwise the result is whatever performGlobalAction
                // reports.
                return GesturesFragment.ensureAccessibilityEnabled(context)
                        && App.getInstance().accessibilityService.performGlobalAction(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN);
            case ROOT:
                // The root process serves ISleepRootProcess to this package under code 0 (SleepRootProcess.main).
                new Thread(() -> {
                    RootJava.launch(SleepRootProcess.class);
                    try {
                        IBinder binder = RootIPC.waitFor(context.getPackageName(), 0, 30000);
                        // A null binder, when the process never appears within the wait, means the
                        // screen is not locked and nothing is reported.
                        if (binder != null) {
                            ISleepRootProcess.Stub.asInterface(binder).goToSleep();
                        }
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag that the exception cleared, then lets the
                        // thread end.
                        Thread.currentThread().interrupt();
                    }
                }, "sleep-root-client").start();
                // Returns true as soon as the thread starts, before the root process has done
                // anything.
                return true;
            // Covers every mode other than ACCESSIBILITY and ROOT.
            default:
                // Without active admin rights, the device is not locked and the caller gets false.
                if (!GesturesFragment.ensureDeviceAdminActive(context)) {
                    return false;
                }
                ((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE)).lockNow();
                return true;
        }
    }
}
