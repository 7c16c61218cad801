package com.android.launcher3;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;

/**
 * Implementations may throw IOException when the image data cannot be read.
 */
public interface ImageOrientationReader {
  /**
   * Reads the orientation of an image using the given header parser.
   *
   * @param parser A parser capable of parsing headers out of the image data.
   */
  int readOrientation(ImageHeaderParser parser) throws IOException;
}
