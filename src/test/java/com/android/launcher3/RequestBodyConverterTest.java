/*
 * Checks end to end that a Retrofit POST writes its @Body map through RequestBodyConverter. A
 * local HttpServer records the Content-Type header and the raw body of the one request it gets. A
 * Converter.Factory builds the converter from a Gson adapter for the body type, and the test then
 * compares what the server saw. The server is started before the call and stopped in the finally
 * block, so the port is freed even when an assertion fails.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** J9: a Retrofit POST writes its JSON body through RequestBodyConverter (via a Converter.Factory). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestBodyConverterTest {
    interface Api {
        @POST("v1/launcher/validate")
        Call<ResponseBody> validate(@Body Map<String, String> body);
    }

    @Test
    public void postSendsGsonJsonBody() throws Exception {
        // Slot 0 holds the Content-Type and slot 1 the body text. It is an array because the
        // handler lambda can only capture effectively final locals. The handler fills both before
        // sending its reply, so both are set once execute() returns.
        String[] seen = new String[2];
        // Port 0 lets the system pick a free port; the base URL reads the real port back from
        // getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[1024];
                // Copies until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            seen[0] = exchange.getRequestHeaders().getFirst("Content-Type");
            // The body is decoded as UTF-8, so the é in the expected text only matches if the
            // converter wrote UTF-8 bytes.
            seen[1] = out.toString("UTF-8");
            byte[] reply = "ok".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            Gson gson = new Gson();
            Converter.Factory factory = new Converter.Factory() {
                @Override
                public Converter<?, RequestBody> requestBodyConverter(Type type,
                        Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
                    // Every body type gets a converter built from the same Gson and the adapter
                    // Gson gives for that type, here Map<String, String>.
                    return new RequestBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
                }
            };
            Api api = new Retrofit.Builder()
                    .baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                    .addConverterFactory(factory)
                    .build().create(Api.class);
            retrofit2.Response<ResponseBody> response =
                    api.validate(Collections.singletonMap("k1", "v\u00e9")).execute();
            assertEquals("ok", response.body().string());
            assertEquals("application/json; charset=UTF-8", seen[0]);
            assertEquals("{\"k1\":\"v\u00e9\"}", seen[1]);
        } finally {
            server.stop(0);
        }
    }
}
