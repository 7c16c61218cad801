/*
 * An OkHttp request body that writes a slice of a byte array, contentLength bytes starting at
 * offset, and reports the supplied media type and length.
 */
package com.android.launcher3;

import java.io.IOException;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Binary data Response Body.
 */
public class ByteArrayResponseBody extends RequestBody {
    public final MediaType contentType;
    public final int contentLength;
    public final byte[] content;
    public final int offset;

    public ByteArrayResponseBody(MediaType contentType, int contentLength, byte[] content, int offset) {
        this.contentType = contentType;
        this.contentLength = contentLength;
        this.content = content;
        this.offset = offset;
    }

    @Override
    @Nullable
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() {
        return contentLength;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // offset plus contentLength must fit inside content, or the write fails. Only the array is
        // read, so repeated calls write the same bytes.
        sink.write(content, offset, contentLength);
    }
}
