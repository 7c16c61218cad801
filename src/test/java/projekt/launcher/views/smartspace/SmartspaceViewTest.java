/*
 * A single Robolectric test of the smartspace settings screen's preview. Weather is enabled for
 * London in Celsius, and weather_server_url points at a LocalWeatherServer. Showing the screen
 * must then put 15°C in the preview's subtitle and set a weather icon. The result arrives
 * asynchronously, so the test polls weatherText while idling the main looper for at most 10 s, and
 * stops the server before asserting.
 */
package projekt.launcher.views.smartspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.android.launcher3.QsbSmartspaceFragment;
import com.android.launcher3.ScreenHost;
import com.android.launcher3.SmartspaceSettingsFragment;
import com.android.launcher3.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import projekt.launcher.utils.weather.LocalWeatherServer;

@RunWith(RobolectricTestRunner.class)
public class SmartspaceViewTest {

    @Test
    public void previewShowsTheCitysTemperatureAndIcon() throws Exception {
        LocalWeatherServer server = LocalWeatherServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        Utilities.getDevicePrefs(app).edit().putString("weather_server_url", server.url()).commit();
        Utilities.getSharedPrefs(app).edit().putBoolean("pref_smartspace_show_weather", true)
                .putString("pref_weather_owm_location", "London").putString("pref_temperature_unit", "use_celsius").commit();
        // Shown as a SmartspaceSettingsFragment but held through its QsbSmartspaceFragment type,
        // which exposes smartspaceView.
        QsbSmartspaceFragment fragment = ScreenHost.show(new SmartspaceSettingsFragment());
        long end = System.currentTimeMillis() + 10000;
        while (fragment.smartspaceView.weatherText == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        server.stop();
        assertEquals("15°C", fragment.smartspaceView.subtitleView.getText().toString());
        assertNotNull(fragment.smartspaceView.weatherIconView.getDrawable());
    }
}
