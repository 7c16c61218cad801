package com.android.launcher3;

import javax.annotation.Nullable;

/**
 * Binary data Response Body.
 */
public class ByteArrayResponseBody extends RequestType {
    public final MediaType contentType;
    public final int contentLength;
    public final byte[] content;
    public final int offset;

    /**
     * There is no bounds check. writeTo sends contentLength bytes starting at offset, so offset +
     * contentLength must not exceed content.length.
     */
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
    public void writeTo(ByteSink sink) {
        sink.write(content, offset, contentLength);
    }
}
