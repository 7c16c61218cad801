/*
 * Converts a Glide drawable resource into a byte-array resource by handing it to one of two
 * injected transcoders, chosen by the drawable's runtime type. A BitmapDrawable has its bitmap
 * wrapped in a pool-backed BitmapResource first, while a GifDrawable resource is passed through
 * re-typed. Any other drawable type gives null.
 */
package com.android.launcher3;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {

    public final BitmapPool bitmapPool;
    public final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
    public final ResourceTranscoder<GifDrawable, byte[]> gifDrawableTranscoder;

    public DrawableBytesTranscoder(BitmapPool bitmapPool,
            ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder,
            ResourceTranscoder<GifDrawable, byte[]> gifDrawableTranscoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapTranscoder;
        this.gifDrawableTranscoder = gifDrawableTranscoder;
    }

    @Override
    public Resource<byte[]> transcode(Resource<Drawable> resource, Options options) {
        final Drawable drawable = resource.get();

        if (drawable instanceof BitmapDrawable) {
            // BitmapResource.obtain wraps the raw bitmap with the pool so that the bitmap
            // transcoder receives a Resource; this is the only use of the pool.
            return this.bitmapTranscoder.transcode(
                    BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(),
                            this.bitmapPool), options);
        } else if (drawable instanceof GifDrawable) {
            // The double cast through raw Resource is needed because generics forbid converting
            // Resource<Drawable> straight to Resource<GifDrawable>; the instanceof check above
            // makes the contents match.
            return this.gifDrawableTranscoder.transcode(
                    (Resource<GifDrawable>) (Resource) resource, options);
        }
        // Callers get null rather than an exception for other types, such as a ColorDrawable.
        return null;
    }
}
