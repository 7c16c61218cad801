/*
 * The drawer's search bar: it behaves like WorkspaceQsbWidget but takes the drawer's own colours
 * from the launcher preferences once it is inflated. applyDrawerTint sets tintColor for the bar,
 * optionally tints the logo and mic icons, and forces a redraw.
 */
package projekt.launcher.views.qsb;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.launcher3.LauncherPreferences;
import com.android.launcher3.R;

import projekt.launcher.App;

/**
 * Search bar in the app drawer: the workspace bar with the drawer's colours (Colours: allapps_qsb
 * and gicon_qsb_drawer).
 */
public class AllAppsQsbWidget extends WorkspaceQsbWidget {

    public AllAppsQsbWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the parent has finished inflating, so the g_icon and mic_icon children exist
        // when they are looked up.
        applyDrawerTint();
    }

    /** Paints the bar in the drawer search bar colour and tints its logo and mic when one is set. */
    public void applyDrawerTint() {
        LauncherPreferences prefs = App.getDataManager();
        int logoColor = prefs.getDrawerGiconQsbColor();
        // -1 means no logo colour is set; the icons then keep whatever colour filter they already
        // had.
        if (logoColor != -1) {
            ((ImageView) findViewById(R.id.g_icon)).setColorFilter(logoColor);
            ((ImageView) findViewById(R.id.mic_icon)).setColorFilter(logoColor);
        }
        tintColor = prefs.getDrawerQsbColor();
        // Clearing the cached drawable and invalidating makes the next draw start without the
        // drawable cached under the old tint.
        cachedDrawable = null;
        invalidate();
    }
}
