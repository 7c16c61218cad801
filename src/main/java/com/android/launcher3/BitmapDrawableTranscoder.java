/*
 * Wraps a decoded Bitmap resource as a BitmapDrawable resource for Glide, using the Resources
 * given at construction, through LazyBitmapDrawableResource.
 */
package com.android.launcher3;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.util.Preconditions;

/**
 * An {@link ResourceTranscoder} that converts {@link android.graphics.Bitmap}s to
 * {@link android.graphics.drawable.BitmapDrawable}s using an
 * {@link android.content.res.Resources} object.
 */
public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
    public final Resources resources;

    public BitmapDrawableTranscoder(Resources resources) {
        // Throws with the given message when resources is null, so transcode never works with a
        // null Resources.
        Preconditions.checkNotNull(resources, "Argument must not be null");
        this.resources = resources;
    }

    @Override
    public Resource<BitmapDrawable> transcode(Resource<Bitmap> toTranscode, Options options) {
        // The options are ignored; every call wraps the incoming bitmap resource with the same
        // Resources object.
        return LazyBitmapDrawableResource.obtain(resources, toTranscode);
    }
}
