package com.android.launcher3;

public final class KeyFormat extends GeneratedMessage<KeyFormat, KeyFormat.Builder> implements MessageOrBuilder {
    public static final KeyFormat DEFAULT_INSTANCE;
    public static final int KEY_SIZE_FIELD_NUMBER = 2;
    public static volatile MessageParser2<KeyFormat> PARSER = null;
    public static final int VERSION_FIELD_NUMBER = 3;
    public int keySize_;
    public int version_;

    public static final class Builder
            extends GeneratedMessage.GeneratedBuilder<KeyFormat, Builder> implements MessageOrBuilder {
        public Builder() {
            super(KeyFormat.DEFAULT_INSTANCE);
        }
    }

    @Override
    public final Object dynamicMethod(GeneratedMessage.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] objects = new Object[]{"keySize_", "version_"};
                return new RawMessageInfo2(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new KeyFormat();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                MessageParser2<KeyFormat> parser = PARSER;
                if (parser == null) {
                    synchronized (KeyFormat.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessage.DefaultInstanceParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        KeyFormat keyFormat = new KeyFormat();
        DEFAULT_INSTANCE = keyFormat;
        GeneratedMessage.defaultInstanceMap.put(KeyFormat.class, keyFormat);
    }
}
