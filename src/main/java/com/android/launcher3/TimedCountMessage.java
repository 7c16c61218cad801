/*
 * Message type holding a timestamp and a count, read through accessors and built from one shared
 * default instance. The message library calls dynamicMethod to make instances and builders, fetch
 * the default instance and get a parser. The static block creates and registers that default
 * instance before any of these lookups can run.
 */
package com.android.launcher3;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class TimedCountMessage extends GeneratedMessageLite<TimedCountMessage, TimedCountMessage.Builder> implements MessageLiteOrBuilder {
  public static final TimedCountMessage defaultInstance;
  public static volatile Parser<TimedCountMessage> parser;
  public int bitField0_;
  public long timestamp_;
  public int count_;

  @Override
  public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE:
        return new TimedCountMessage();
      case NEW_BUILDER:
        return new Builder();
      case BUILD_MESSAGE_INFO:
        return newMessageInfo(TimedCountMessage.defaultInstance, "", new Object[]{"", "", ""});
      case GET_DEFAULT_INSTANCE:
        return TimedCountMessage.defaultInstance;
      // Double-checked lazy creation: the volatile field lets other threads see a fully built
      // parser, and the lock makes sure only one is stored.
      case GET_PARSER: {
        Parser<TimedCountMessage> p = TimedCountMessage.parser;
        if (p == null) {
          synchronized (TimedCountMessage.class) {
            p = TimedCountMessage.parser;
            if (p == null) {
              p = new GeneratedMessageLite.DefaultInstanceBasedParser<>(TimedCountMessage.defaultInstance);
              TimedCountMessage.parser = p;
            }
          }
        }

        return p;
      }

      case GET_MEMOIZED_IS_INITIALIZED:
        // Always reports the message as initialized, since no required fields are checked.
        return (byte) 1;
      case SET_MEMOIZED_IS_INITIALIZED:
        return null;
    }

    // Any operation kind not handled above is rejected.
    throw new UnsupportedOperationException();
  }

  public final boolean hasTimestamp() {
    // Presence is read from bit value 2 of bitField0_, while getTimestamp returns the stored field
    // whether or not that bit is set.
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
    GeneratedMessageLite.registerDefaultInstance(TimedCountMessage.class, timedCountMessage);
  }

  public static final class Builder extends GeneratedMessageLite.Builder<TimedCountMessage, Builder> implements MessageLiteOrBuilder {
    /**
     * Every builder starts from the shared default instance.
     */
    public Builder() {
      super(TimedCountMessage.defaultInstance);
    }
  }
}
