// Stand-in for the Sesame search bridge library (ninja.sesame.lib.bridge.v1), which no registry
// serves. The bridge talks to the separate Sesame app, which is never present here: init reports
// that there is no connection (onDisconnect), and isConnected stays false. As the bridge's answer
// comes once its connection attempt ends, the report is posted to the main thread, not given
// within init.
package ninja.sesame.lib.bridge.v1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class SesameFrontend {
    private static boolean connected;

    private SesameFrontend() {
    }

    public static void init(Context context, SesameInitOnComplete onComplete) {
        connected = false;
        if (onComplete != null) {
            new Handler(Looper.getMainLooper()).post(onComplete::onDisconnect);
        }
    }

    public static boolean isConnected() {
        return connected;
    }
}
