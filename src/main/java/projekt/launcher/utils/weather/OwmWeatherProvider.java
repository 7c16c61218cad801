/*
 * Supplies the smartspace weather line by querying a current-weather HTTP endpoint by city name or
 * by coordinates, and keeps the last answer in a private SharedPreferences file. Each public
 * lookup first compares the cached update time and the cached city or location with the request.
 * On a hit it formats the stored temperature and picks an icon at once; otherwise it calls the
 * matching fetch method. The fetch methods send an asynchronous Retrofit request, write the answer
 * through the static save helpers, then read it back through the same getters the cache path uses
 * before calling setWeather. The save helpers keep either a city or a coordinate pair, since each
 * removes the other form's keys.
 */
package projekt.launcher.utils.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import com.android.launcher3.Location;
import com.android.launcher3.LocationWeatherSource;
import com.android.launcher3.StringDecryptor;
import com.android.launcher3.Utilities;
import com.android.launcher3.WeatherProvider;
import com.android.launcher3.WeatherResponse;
import com.android.launcher3.WeatherUtils;

import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import projekt.launcher.views.smartspace.SmartspaceView;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Weather provider that queries the OpenWeatherMap current weather endpoint
 * and caches the last result in shared preferences.
 */
public final class OwmWeatherProvider implements WeatherProvider, LocationWeatherSource {

    /**
     * API key sent as the appid query parameter.
     */
    public static String apiKey;
    /**
     * Used for the preferences file, for temperature formatting and for loading icons; the
     * constructor requires it to be non-null.
     */
    public final Context context;
    /**
     * Built once in the constructor, so the server URL preference is read only then; each fetch
     * creates a WeatherApi proxy from it.
     */
    public final Retrofit retrofit;
    /**
     * A kotlin Lazy that opens the preferences file on the first getPreferences call, not at
     * construction.
     */
    public final Lazy preferences;

    static {
        StringDecryptor.decrypt(-12287646107231L);
        StringDecryptor.decrypt(-12369250485855L);
        StringDecryptor.decrypt(-12386430355039L);
        StringDecryptor.decrypt(-12407905191519L);
        StringDecryptor.decrypt(-12450854864479L);
        StringDecryptor.decrypt(-12489509570143L);
        StringDecryptor.decrypt(-12532459243103L);
        StringDecryptor.decrypt(-12618358589023L);
        // apiKey is assigned twice in a row, so only the value from the call on the next line
        // remains; both fetch methods send it with every request.
        apiKey = StringDecryptor.decrypt(-12699962967647L);
        apiKey = StringDecryptor.decrypt(-12841696888415L);
    }

    /**
     * Retrofit builds the implementation of this interface at runtime from the annotations. The
     * Gson converter turns the JSON body into a WeatherResponse.
     */
    public interface WeatherApi {
        /**
         * Looks up weather by a free-text city, sent as the q parameter.
         */
        @GET("/data/2.5/weather?")
        Call<WeatherResponse> currentWeatherByCity(@Query("q") String city, @Query("appid") String apiKey);

        /**
         * Looks up weather by coordinates, sent as the lat and lon parameters.
         */
        @GET("/data/2.5/weather?")
        Call<WeatherResponse> currentWeatherByLocation(@Query("lat") double lat, @Query("lon") double lon, @Query("appid") String apiKey);
    }

    public OwmWeatherProvider(Context context) {
        String contextParameter = StringDecryptor.decrypt(-12120142382687L);
        // A null context fails here with an exception from the Kotlin null check, before any field
        // is set.
        if (context == null) {
            Intrinsics.checkNotNullParameter(context, contextParameter);
            throw null;
        }

        this.context = context;
        Retrofit.Builder builder = new Retrofit.Builder();
        // The base URL comes from the device preference weather_server_url, with a built-in
        // default. Retrofit rejects a malformed URL here, so a bad stored value makes construction
        // throw.
        builder.baseUrl(Utilities.getDevicePrefs(context).getString("weather_server_url", StringDecryptor.decrypt(-12154502121055L)));
        GsonConverterFactory factory = GsonConverterFactory.create();
        // Without a converter Retrofit could not produce a Call of WeatherResponse from the
        // response body.
        builder.addConverterFactory(Objects.requireNonNull(factory, "factory == null"));
        this.retrofit = builder.build();
        // Mode 0 is Context.MODE_PRIVATE. The default kotlin lazy mode synchronizes the first
        // access, so concurrent callers share one instance.
        this.preferences = LazyKt.lazy(
                new Function0<SharedPreferences>() {
                    public SharedPreferences invoke() {
                        return OwmWeatherProvider.this.context.getSharedPreferences(
                                StringDecryptor.decrypt(-10591134025311L), 0x0);
                    }
                });
    }

    /**
     * The listener gets its result either synchronously in this call or later from the network
     * callback. It is not called at all if the request fails.
     */
    public void getWeatherByCity(String city, SmartspaceView.WeatherListener callback) {
        StringDecryptor.decrypt(-11956933625439L);
        String callbackParameter = StringDecryptor.decrypt(-11995588331103L);
        if (callback == null) {
            Intrinsics.checkNotNullParameter(callback, callbackParameter);
            throw null;
        }
        // Cached values are reused for ten minutes while the city stays the same
        final long currentTime = System.currentTimeMillis();
        // A missing update time reads as 0, so a lookup with no stored update time always counts
        // as expired.
        final long updateTime = getPreferences().getLong(StringDecryptor.decrypt(-10608313894495L), 0x0);
        // For example, data saved at 1,000,000 ms and requested at 1,600,000 gives 600,000, which
        // is not expired. At 1,600,001 the difference is 600,001 and a new request is made.
        final boolean expired = (currentTime - updateTime) > 600000;
        String savedCity = getPreferences().getString(StringDecryptor.decrypt(-10719983044191L),
                StringDecryptor.decrypt(-10762932717151L));
        // getString returns the given default when no city is stored, such as after a location
        // save removed it. A null here fails with an exception instead of being compared.
        if (savedCity == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        // The comparison is exact and case-sensitive, so "Paris" and "paris" count as different
        // cities and trigger a fetch.
        boolean cityChanged = !Intrinsics.areEqual(savedCity, city);
        // Any one of the four conditions forces a network fetch. The two getter checks cover a
        // cache that has an update time but lacks the temperature or code key.
        if (expired || cityChanged || getTemperature() == null || getWeatherCode() == null) {
            fetchWeatherByCity(city, callback);
        } else {
            Double temperature = getTemperature();
            if (temperature == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // The cached values are read again from preferences rather than reused from the check,
            // and are formatted the same way the network path formats them.
            String text = WeatherUtils.formatTemperature(context, temperature);
            Integer weatherCode = getWeatherCode();
            if (weatherCode == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // The icon depends only on the stored condition code, grouped by getWeatherIcon.
            Drawable icon = getWeatherIcon(weatherCode);
            ((SmartspaceView.WeatherListener) callback).setWeather(text, icon);
        }
    }

    /**
     * Same flow as getWeatherByCity, but the cache is keyed on coordinates instead of a city.
     */
    public void getWeatherByLocation(Location location, SmartspaceView.WeatherListener callback) {
        StringDecryptor.decrypt(-12034243036767L);
        String callbackParameter = StringDecryptor.decrypt(-12081487677023L);
        if (callback == null) {
            Intrinsics.checkNotNullParameter(callback, callbackParameter);
            throw null;
        }
        // Cached values are reused for ten minutes while the location stays the same
        final long currentTime = System.currentTimeMillis();
        final long updateTime = getPreferences().getLong(StringDecryptor.decrypt(-10608313894495L), 0x0);
        final boolean expired = (currentTime - updateTime) > 600000;
        // Coordinates are stored as raw double bits in long entries. Missing entries default to 0
        // bits, which decode to 0.0, so a never-saved location reads as (0.0, 0.0).
        Location savedLocation = new Location(
                Double.longBitsToDouble(getPreferences().getLong(StringDecryptor.decrypt(-10960501212767L), 0x0)),
                Double.longBitsToDouble(getPreferences().getLong(StringDecryptor.decrypt(-10999155918431L), 0x0)));
        // Intrinsics.areEqual calls Location.equals on the requested location, and returns false
        // when only one side is null.
        boolean locationChanged = !Intrinsics.areEqual(location, savedLocation);
        if (expired || locationChanged || getTemperature() == null || getWeatherCode() == null) {
            fetchWeatherByLocation(location, callback);
        } else {
            Double temperature = getTemperature();
            if (temperature == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            String text = WeatherUtils.formatTemperature(context, temperature);
            Integer weatherCode = getWeatherCode();
            if (weatherCode == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            Drawable icon = getWeatherIcon(weatherCode);
            ((SmartspaceView.WeatherListener) callback).setWeather(text, icon);
        }
    }

    /**
     * enqueue returns at once; the callback methods run later, when the response or the error
     * arrives.
     */
    public final void fetchWeatherByCity(final String city, final SmartspaceView.WeatherListener callback) {
        Call<WeatherResponse> call = this.retrofit.create(WeatherApi.class).currentWeatherByCity(city, apiKey);
        call.enqueue(new Callback<WeatherResponse>() {
            @Override
            public void onResponse(Call<WeatherResponse> call, Response<WeatherResponse> response) {
                String callParameter = StringDecryptor.decrypt(-10105802720863L);
                if (call == null) {
                    Intrinsics.checkNotNullParameter(call, callParameter);
                    throw null;
                }
                String responseParameter = StringDecryptor.decrypt(-10127277557343L);
                if (response == null) {
                    Intrinsics.checkNotNullParameter(response, responseParameter);
                    throw null;
                }
                // Retrofit gives a null body for a non-2xx status. Such a response saves nothing
                // and does not call the listener.
                WeatherResponse data = response.body();
                if (data != null) {
                    // The city is saved first, which also removes any stored coordinates. Then the
                    // update time, the temperature and the code of the first weather entry are
                    // saved. Each helper commits, so the reads just below see the new values.
                    saveCity(OwmWeatherProvider.this, city);
                    saveUpdateTime(OwmWeatherProvider.this, System.currentTimeMillis());
                    saveTemperature(OwmWeatherProvider.this, data.main.temp);
                    saveWeatherCode(OwmWeatherProvider.this, data.weather.get(0x0).id);
                    // Reading back through the getters keeps the shown text identical to what a
                    // later cache hit would show.
                    Double temperature = getTemperature();
                    if (temperature == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    String text = WeatherUtils.formatTemperature(context, temperature);
                    Integer weatherCode = getWeatherCode();
                    if (weatherCode == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    Drawable icon = getWeatherIcon(weatherCode);
                    ((SmartspaceView.WeatherListener) callback).setWeather(text, icon);
                }
            }

            @Override
            public void onFailure(Call<WeatherResponse> call, Throwable throwable) {
                String callParameter = StringDecryptor.decrypt(-10165932263007L);
                if (call == null) {
                    Intrinsics.checkNotNullParameter(call, callParameter);
                    throw null;
                }
                String throwableParameter = StringDecryptor.decrypt(-10187407099487L);
                if (throwable == null) {
                    Intrinsics.checkNotNullParameter(throwable, throwableParameter);
                    throw null;
                }
                // A failure only checks that the listener is present; the listener is not called.
                if ((SmartspaceView.WeatherListener) callback == null) {
                    throw null;
                }
            }
        });
    }

    /**
     * location must be non-null, because its lat and lon are read before the request is built.
     */
    public final void fetchWeatherByLocation(final Location location, final SmartspaceView.WeatherListener callback) {
        Call<WeatherResponse> call = this.retrofit.create(WeatherApi.class).currentWeatherByLocation(location.lat, location.lon, apiKey);
        call.enqueue(new Callback<WeatherResponse>() {
            @Override
            public void onResponse(Call<WeatherResponse> call, Response<WeatherResponse> response) {
                String callParameter = StringDecryptor.decrypt(-10195997034079L);
                if (call == null) {
                    Intrinsics.checkNotNullParameter(call, callParameter);
                    throw null;
                }
                String responseParameter = StringDecryptor.decrypt(-10217471870559L);
                if (response == null) {
                    Intrinsics.checkNotNullParameter(response, responseParameter);
                    throw null;
                }
                // Unlike the city path, this path checks a non-2xx status explicitly and forwards
                // it to onFailure.
                if (response.isSuccessful()) {
                    WeatherResponse data = response.body();
                    if (data != null) {
                        saveLocation(OwmWeatherProvider.this, location);
                        saveUpdateTime(OwmWeatherProvider.this, System.currentTimeMillis());
                        saveTemperature(OwmWeatherProvider.this, data.main.temp);
                        saveWeatherCode(OwmWeatherProvider.this, data.weather.get(0x0).id);
                        Double temperature = getTemperature();
                        if (temperature == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                        String text = WeatherUtils.formatTemperature(context, temperature);
                        Integer weatherCode = getWeatherCode();
                        if (weatherCode == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                        Drawable icon = getWeatherIcon(weatherCode);
                        ((SmartspaceView.WeatherListener) callback).setWeather(text, icon);
                    }
                } else {
                    // The message joins a fixed prefix, the HTTP status code of the raw response
                    // and the body, which is null for an unsuccessful response.
                    onFailure(call, new Exception(StringDecryptor.decrypt(-10256126576223L) + response.raw().code() +
                                                " " + response.body()));
                }
            }

            // Receives both Retrofit network errors and the status errors forwarded above. As in
            // the city path, it only checks the listener and does not call it.
            @Override
            public void onFailure(Call<WeatherResponse> call, Throwable throwable) {
                String callParameter = StringDecryptor.decrypt(-10294781281887L);
                if (call == null) {
                    Intrinsics.checkNotNullParameter(call, callParameter);
                    throw null;
                }
                String throwableParameter = StringDecryptor.decrypt(-10316256118367L);
                if (throwable == null) {
                    Intrinsics.checkNotNullParameter(throwable, throwableParameter);
                    throw null;
                }
                if ((SmartspaceView.WeatherListener) callback == null) {
                    throw null;
                }
            }
        });
    }

    /**
     * The first call runs the Lazy initializer and opens the file; later calls return the same
     * instance.
     */
    public final SharedPreferences getPreferences() {
        return (SharedPreferences) this.preferences.getValue();
    }

    // The temperature is stored as the raw bits of a double
    public final Double getTemperature() {
        Double temp = Double.longBitsToDouble(getPreferences().getLong(StringDecryptor.decrypt(-11235379119711L), 0x0));
        // The bits decode to 0.0 even when the key is absent, so contains decides between that
        // value and null.
        return !getPreferences().contains(StringDecryptor.decrypt(-11235379119711L)) ? null : temp;
    }

    public final Integer getWeatherCode() {
        Integer code = getPreferences().getInt(StringDecryptor.decrypt(-11561796634207L), 0x0);
        // getInt returns 0 for a missing key. Without the contains check, absence would look the
        // same as a stored 0.
        return !getPreferences().contains(StringDecryptor.decrypt(-11561796634207L)) ? null : code;
    }

    /**
     * Maps a condition code to an icon by its hundreds digit, using integer division. For example,
     * 211 gives 2 and STORMY, 502 gives 5 and RAINY, and 601 gives 6 and SNOWY.
     */
    public final Drawable getWeatherIcon(int weatherCode) {
        Context ctx;
        switch (weatherCode / 100) {
            case 2:
                ctx = this.context;
                return WeatherUtils.getIcon(ctx, WeatherUtils.IconType.STORMY);
            case 3: case 5:
                ctx = this.context;
                return WeatherUtils.getIcon(ctx, WeatherUtils.IconType.RAINY);
            case 6:
                ctx = this.context;
                return WeatherUtils.getIcon(ctx, WeatherUtils.IconType.SNOWY);
            case 7:
                // In the 7xx group only 721 gets HAZY; 741, for example, falls through to FOGGY.
                if (weatherCode == 721) {
                    ctx = this.context;
                    return WeatherUtils.getIcon(ctx, WeatherUtils.IconType.HAZY);
                }
                ctx = this.context;
                return WeatherUtils.getIcon(ctx, WeatherUtils.IconType.FOGGY);
            case 8:
                // 800 alone gets CLEAR; 801 through 899 get CLOUDY.
                if (weatherCode == 800) {
                    ctx = this.context;
                    return WeatherUtils.getIcon(ctx, WeatherUtils.IconType.CLEAR);
                }
                ctx = this.context;
                return WeatherUtils.getIcon(ctx, WeatherUtils.IconType.CLOUDY);
            // Codes outside the listed groups, such as 150, 450 or 950, get UNKNOWN. So do
            // negative codes, whose quotient is 0 or below, as with -250 giving -2.
            default:
                ctx = this.context;
                return WeatherUtils.getIcon(ctx, WeatherUtils.IconType.UNKNOWN);
        }
    }

    /**
     * The static helpers take the provider explicitly and write through its preferences. commit
     * updates the stored values before it returns, so a read right after sees them.
     */
    public static final void saveUpdateTime(OwmWeatherProvider instance, long updateTime) {
        SharedPreferences sharedPreferences = instance.getPreferences();
        Intrinsics.checkExpressionValueIsNotNull(sharedPreferences, StringDecryptor.decrypt(-10629788730975L));
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, StringDecryptor.decrypt(-10668443436639L));
        // Both lookup methods read this same key for their expiry check.
        editor.putLong(StringDecryptor.decrypt(-10608313894495L), updateTime);
        editor.commit();
    }

    public static final void saveTemperature(OwmWeatherProvider instance, Double temperature) {
        SharedPreferences sharedPreferences = instance.getPreferences();
        Intrinsics.checkExpressionValueIsNotNull(sharedPreferences, StringDecryptor.decrypt(-11407177811551L));
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, StringDecryptor.decrypt(-11445832517215L));
        // A null temperature is written as 0 bits, which getTemperature later returns as 0.0
        // rather than null.
        long tempBits = temperature != null ? Double.doubleToRawLongBits(temperature) : 0x0;
        editor.putLong(StringDecryptor.decrypt(-11235379119711L), tempBits);
        editor.commit();
    }

    public static final void saveWeatherCode(OwmWeatherProvider instance, Integer weatherCode) {
        SharedPreferences sharedPreferences = instance.getPreferences();
        Intrinsics.checkExpressionValueIsNotNull(sharedPreferences, StringDecryptor.decrypt(-11725005391455L));
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, StringDecryptor.decrypt(-11763660097119L));
        // A null code removes the key, so getWeatherCode returns null and the next lookup fetches
        // again.
        if (weatherCode != null) {
            editor.putInt(StringDecryptor.decrypt(-11561796634207L), weatherCode);
        } else {
            editor.remove(StringDecryptor.decrypt(-11561796634207L));
        }
        editor.commit();
    }

    public static final void saveCity(OwmWeatherProvider instance, String city) {
        SharedPreferences sharedPreferences = instance.getPreferences();
        Intrinsics.checkExpressionValueIsNotNull(sharedPreferences, StringDecryptor.decrypt(-10767227684447L));
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, StringDecryptor.decrypt(-10805882390111L));
        editor.putString(StringDecryptor.decrypt(-10719983044191L), city);
        // Removing the coordinates keeps only the city form cached. A later getWeatherByLocation
        // then sees (0.0, 0.0) and fetches, unless that is the requested location.
        editor.remove(StringDecryptor.decrypt(-10960501212767L));
        editor.remove(StringDecryptor.decrypt(-10999155918431L));
        editor.commit();
    }

    public static final void saveLocation(OwmWeatherProvider instance, Location location) {
        SharedPreferences sharedPreferences = instance.getPreferences();
        Intrinsics.checkExpressionValueIsNotNull(sharedPreferences, StringDecryptor.decrypt(-11042105591391L));
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, StringDecryptor.decrypt(-11080760297055L));
        editor.putLong(StringDecryptor.decrypt(-10960501212767L), Double.doubleToRawLongBits(location.lat));
        editor.putLong(StringDecryptor.decrypt(-10999155918431L), Double.doubleToRawLongBits(location.lon));
        // Removing the city makes getWeatherByCity fall back to its default, so the next city
        // lookup fetches unless the city equals that default.
        editor.remove(StringDecryptor.decrypt(-10719983044191L));
        editor.commit();
    }
}
