/*
 * Reports milliseconds since boot, including time spent in deep sleep.
 */
package com.android.launcher3;

import android.os.SystemClock;

public class ElapsedRealtimeClock implements Clock {
  @Override
  public long elapsedMillis() {
    return SystemClock.elapsedRealtime();
  }
}
