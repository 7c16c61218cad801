/*
 * Checks that, with the launcher theme preference set to light, text stays readable on its bar:
 * over Settings' action bar and over the home screen's dock and drawer search bars. Readable means
 * a contrast ratio of at least 4.5. The launcher activity is built before the preference changes.
 * It is then cycled through pause, stop, restart, start and resume, so its bars are checked after
 * the theme switch.
 */
package projekt.launcher.activities;

import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.android.launcher3.R;
import com.android.launcher3.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import projekt.launcher.App;
import projekt.launcher.ProjektLauncher;
import projekt.launcher.views.qsb.HotseatQsbWidget;

/** Colors > Launcher theme = Light: the words of Settings' header and of the search bars read on their bars. */
@RunWith(RobolectricTestRunner.class)
public class LightThemeTest {

    @Test
    public void lightThemeWordsReadOnTheirBars() {
        ActivityController<ProjektLauncher> home = Robolectric.buildActivity(ProjektLauncher.class).setup();
        // commit() writes synchronously, so the light theme is stored before Settings is built.
        App.getPreferences().edit().putString("pref_launcher_theme", "light_theme").commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        int bar = settings.getColor(R.color.colorPrimary);
        TextView title = settings.getSupportActionBar().getCustomView().findViewById(R.id.title);
        ImageView search = settings.getSupportActionBar().getCustomView().findViewById(R.id.navigation_back_alt);
        assertReads(title.getCurrentTextColor(), bar);
        // The search button's colour is taken as the primary text colour resolved from its own
        // context, which carries the theme it is drawn with.
        assertReads(ResourceUtils.getAttrColor(search.getContext(), android.R.attr.textColorPrimary), bar);

        // HOME: the dock's and the drawer's search words on their bars, over a black wallpaper
        home.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        ProjektLauncher launcher = home.get();
        assertWordsRead(launcher.findViewById(R.id.hotseat_qsb));
        assertWordsRead(launcher.appsView.searchBar);
    }

    private static void assertWordsRead(HotseatQsbWidget qsb) {
        int words = ((PorterDuffColorFilter) ((ImageView) qsb.findViewById(R.id.g_icon)).getColorFilter()).getColor();
        // The widget's tint may be translucent, so it is first flattened over black to get the
        // colour actually behind the words.
        assertReads(words, ColorUtils.compositeColors(qsb.tintColor, Color.BLACK));
    }

    private static void assertReads(int text, int background) {
        // Translucent text is blended onto its bar before measuring so the ratio matches what is
        // seen; 4.5 is the WCAG AA minimum for normal text.
        double contrast = ColorUtils.calculateContrast(ColorUtils.compositeColors(text, background), background);
        assertTrue("contrast " + contrast, contrast >= 4.5);
    }
}
