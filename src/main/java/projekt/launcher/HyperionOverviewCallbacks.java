/*
 * Extends the base close-all handling by also closing the launcher tab's overlay, choosing the
 * argument by whether the launcher is visible.
 */
package projekt.launcher;

import android.content.Context;
import android.os.RemoteException;

import androidx.annotation.Keep;

import com.android.launcher3.AppGlobals;
import com.android.quickstep.OverviewCallbacks;
import com.google.android.libraries.gsa.launcherclient.LauncherClient;

public class HyperionOverviewCallbacks extends OverviewCallbacks {

    @Keep
    public HyperionOverviewCallbacks(Context context) {

    }

    @Override
    public void closeAllWindows() {
        super.closeAllWindows();
        ProjektLauncher launcher = (ProjektLauncher) AppGlobals.instance.model.getLauncher();
        // Returns early if there is no launcher or no client.
        if (launcher == null) return;
        LauncherClient client = launcher.launcherTab.launcherClient;
        if (client == null) return;
        try {
            // Passes 0 when the launcher is not started or is forced invisible, and 601 otherwise.
            // A RemoteException from the overlay is ignored.
            if (!launcher.isStarted() || launcher.isForceInvisible()) {
                if (client.overlay != null)
                    client.overlay.closeOverlay(0);
            } else {
                if (client.overlay != null)
                    client.overlay.closeOverlay(601);
            }
        } catch (RemoteException ignored) { }
    }
}
