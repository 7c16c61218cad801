/*
 * Turns a value into a JSON request body. The Gson TypeAdapter writes the value through a UTF-8
 * writer into an in-memory okio Buffer, and those bytes become a RequestBody tagged with the JSON
 * media type.
 */
package com.android.launcher3;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

/**
 * Outbound convert (request body, write JSON)
 */
public final class RequestBodyConverter<T> implements Converter {
    public static final MediaType MEDIA_TYPE = MediaType.parse
        ("application/json; charset=UTF-8");
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public RequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override public Object convert(Object value) throws IOException {
        Buffer buffer = new Buffer();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, (T) value);
        // Closing flushes the OutputStreamWriter into the buffer. Reading the bytes before this
        // could miss characters still held in the writer.
        jsonWriter.close();
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }
}
