/*
 * Robolectric tests of OwmWeatherProvider against a LocalWeatherServer. setUp points the device
 * preference weather_server_url at the server and sets Celsius before building the provider.
 * Answers reach the test through a listener that puts each text into a queue. The tests poll that
 * queue with timeouts, because the requests finish on other threads.
 */
package projekt.launcher.utils.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.drawable.Drawable;

import com.android.launcher3.Location;
import com.android.launcher3.Utilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import projekt.launcher.views.smartspace.SmartspaceView;

/** F3: the weather of a city and of a location comes from the local server; an unknown city stores nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OwmWeatherProviderTest {
    private LocalWeatherServer server;
    private OwmWeatherProvider provider;
    /**
     * A capacity of 4 is more than any test fills; add() would throw on a full queue.
     */
    private final BlockingQueue<String> answers = new ArrayBlockingQueue<>(4);
    private final SmartspaceView.WeatherListener listener = (String text, Drawable icon) -> {
        // Every delivered answer must come with an icon.
        assertNotNull(icon);
        answers.add(text);
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 asks for any free port; url() gives the address the server actually holds.
        server = LocalWeatherServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        Utilities.getDevicePrefs(app).edit().putString("weather_server_url", server.url()).commit();
        Utilities.getSharedPrefs(app).edit().putString("pref_temperature_unit", "use_celsius").commit();
        provider = new OwmWeatherProvider(app);
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, including the one that has already stopped the server itself.
        server.stop();
    }

    @Test
    public void cityThenLocationThenCache() throws Exception {
        provider.getWeatherByCity("London", listener);
        // poll waits up to 10 s and returns null on timeout, which then fails the equals.
        assertEquals("15°C", answers.poll(10, TimeUnit.SECONDS));
        provider.getWeatherByLocation(new Location(52.52, 13.40), listener);
        assertEquals("7°C", answers.poll(10, TimeUnit.SECONDS));
        // same place within ten minutes: answered from the cache, even with the server gone
        server.stop();
        provider.getWeatherByLocation(new Location(52.52, 13.40), listener);
        // A zero timeout means the cached answer must already be queued when getWeatherByLocation
        // returns, since the server is stopped.
        assertEquals("7°C", answers.poll(0, TimeUnit.SECONDS));
    }

    @Test
    public void unknownCityGivesNoWeather() throws Exception {
        provider.getWeatherByCity("Atlantis", listener);
        // The provider's Retrofit call factory is its OkHttpClient, whose dispatcher tells when
        // the request has finished.
        OkHttpClient client = (OkHttpClient) provider.retrofit.callFactory();
        long end = System.currentTimeMillis() + 10000;
        // Sleeping first gives the enqueued call time to start before the count is read. The loop
        // ends at zero running calls or after 10 s.
        do {
            Thread.sleep(50);
        } while (client.dispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end);
        assertEquals(0, client.dispatcher().runningCallsCount());
        // With no call running, a further 200 ms wait must still deliver nothing, and no
        // temperature may be stored.
        assertNull(answers.poll(200, TimeUnit.MILLISECONDS));
        assertNull(provider.getTemperature());
    }
}
