package com.android.launcher3;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {

    public final ResourceEncoder bitmapDrawableTranscoder;
    public final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
    public final ResourceTranscoder<GifDrawable, byte[]> adaptiveTranscoder;

    public DrawableBytesTranscoder(ResourceEncoder bitmapDrawableTranscoder,
            ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder,
            ResourceTranscoder<GifDrawable, byte[]> adaptiveTranscoder) {
        this.bitmapDrawableTranscoder = bitmapDrawableTranscoder;
        this.bitmapTranscoder = bitmapTranscoder;
        this.adaptiveTranscoder = adaptiveTranscoder;
    }

    /**
     * Returns null for any drawable that is neither a BitmapDrawable nor a GifDrawable.
     */
    @Override
    public Resource<byte[]> transcode(Resource<Drawable> resource, Options options) {
        final Drawable drawable = resource.get();

        if (drawable instanceof BitmapDrawable) {
            // The bitmap is wrapped in a resource so the bitmap transcoder can produce the bytes.
            return this.bitmapTranscoder.transcode(
                    BitmapResourceFactory.obtain(((BitmapDrawable) drawable).getBitmap(),
                            this.bitmapDrawableTranscoder), options);
        } else if (drawable instanceof GifDrawable) {
            // A raw cast is needed because generics are invariant; the resource already holds a
            // GifDrawable, checked just above.
            return this.adaptiveTranscoder.transcode(
                    (Resource<GifDrawable>) (Resource) resource, options);
        }
        return null;
    }
}
