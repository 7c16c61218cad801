package com.android.launcher3;

public final class TimedCountMessage extends xX8euAXFn1u4w0<TimedCountMessage, TimedCountMessage.Builder> implements zxc0nNHtfOSzuBT1d0WP69 {
  public static final TimedCountMessage defaultInstance;
  public static volatile YB2KpcKDqPWvOZrZyE<TimedCountMessage> parser;
  public int bitField0_;
  public long timestamp_;
  public int count_;

  @Override
  public final Object Y8Sywp5hLQ9aT(int method, Object arg0, Object arg1) {
    // Translate the method ordinal to its case
    switch (eHDQYtSEt9Z0Z.bKMAiPIDlCfZYBpEa8fXc[method - 1]) {
      case 1:
        return new TimedCountMessage();
      case 2:
        return new Builder();
      case 3:
        return new Oc5al8lr9WK9X(TimedCountMessage.defaultInstance, "", new Object[]{"", "", ""});
      case 4:
        return TimedCountMessage.defaultInstance;
      case 5: {
        YB2KpcKDqPWvOZrZyE p = TimedCountMessage.parser;
        if (p == null) {
          synchronized (TimedCountMessage.class) {
            p = TimedCountMessage.parser;
            if (p == null) {
              p = new xX8euAXFn1u4w0.HbE9aXSuFhSBsiOf8me<>(TimedCountMessage.defaultInstance);
              TimedCountMessage.parser = p;
            }
          }
        }

        return p;
      }

      case 6:
        return (byte) 1;
      case 7:
        return null;
    }

    throw new UnsupportedOperationException();
  }

  public final boolean hasTimestamp() {
    return (this.bitField0_ & 2) != 0;
  }

  public final long getTimestamp() {
    return this.timestamp_;
  }

  public final int getCount() {
    return this.count_;
  }

  static {
    final TimedCountMessage timedCountMessage = defaultInstance = new TimedCountMessage();
    xX8euAXFn1u4w0.zzd.put(TimedCountMessage.class, timedCountMessage);
  }

  public static final class Builder extends xX8euAXFn1u4w0.BTZzZHyUOLP<TimedCountMessage, Builder> implements zxc0nNHtfOSzuBT1d0WP69 {
    public Builder() {
      super(TimedCountMessage.defaultInstance);
    }
  }
}
