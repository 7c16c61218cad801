/*
 * hasRoot runs su, writes exit to its input and counts exit status 0 as granted. requestRootAccess
 * calls it on a new thread because waitFor blocks until su returns, and posts the denial toast to
 * the main looper.
 */
package com.android.launcher3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.OutputStream;

/** Asks the su binary for root, as the "screen_lock_rooted" lock mode needs it. */
public final class RootHelper {
    public static final RootHelper INSTANCE = new RootHelper();

    /** Starts a root shell once (off the UI thread), so the su app asks the user. */
    public void requestRootAccess(Context context) {
        // The application context is captured so that the thread holds no reference to the
        // caller's context.
        Context app = context.getApplicationContext();
        new Thread(() -> {
            if (!hasRoot()) {
                new Handler(Looper.getMainLooper()).post(() ->
                        Toast.makeText(app, R.string.root_access_denied, Toast.LENGTH_LONG).show());
            }
        }).start();
    }

    public static boolean hasRoot() {
        try {
            Process su = Runtime.getRuntime().exec("su");
            try (OutputStream in = su.getOutputStream()) {
                in.write("exit\n".getBytes());
            }
            return su.waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
