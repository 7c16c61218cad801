/*
 * Supplies a Robolectric ImageDecoder shadow that turns a file-descriptor source into a byte-array
 * source, and a picker that chooses between it and the native shadow by graphics mode.
 */
package com.android.launcher3;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowNativeImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Robolectric 4.18.1's legacy ImageDecoder shadow lacks SDK 35's nCreate(FileDescriptor, long, ...),
 * so an ImageView's setImageURI of a file (the restore screen's backup preview) got no decoder;
 * this one (robolectric.properties) reads the file and hands its bytes to the shadow's decoder.
 * Native graphics mode keeps Robolectric's native decoder.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false, shadowPicker = ImageDecoderShadow.Picker.class)
public class ImageDecoderShadow extends ShadowImageDecoder {
    @Implementation(minSdk = 31)
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
            ImageDecoder.Source src) throws IOException {
        // Reads from the descriptor's current position to the end of the file, so the length
        // argument plays no part and the decoder gets the whole remainder.
        byte[] data = new FileInputStream(fd).readAllBytes();
        // Hands off to the byte-array nCreate inherited from ShadowImageDecoder, covering the
        // whole buffer from offset 0.
        return nCreate(data, 0, data.length, preferAnimation, src);
    }

    /** Legacy graphics mode takes this shadow, native mode Robolectric's native one. */
    public static class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(ImageDecoderShadow.class, ShadowNativeImageDecoder.class);
        }
    }
}
