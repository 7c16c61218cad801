package com.android.launcher3;

import com.google.protobuf.GeneratedMessageLite;

import java.util.function.Function;

public final class MutableInstanceFunction implements Function<Object, Object> {
    @Override
    public Object apply(Object obj) {
        // newMutableInstance() is package-private in protobuf: a fresh builder's message is a new instance.
        return ((GeneratedMessageLite<?, ?>) obj).newBuilderForType().buildPartial();
    }
}
