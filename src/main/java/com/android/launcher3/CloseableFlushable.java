/*
 * Implements Closeable and Flushable with flush and close both doing nothing.
 */
package com.android.launcher3;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public final class CloseableFlushable implements Closeable, Flushable {

  public void flush() throws IOException {
  }

  public void close() throws IOException {
  }
}
