package com.android.launcher3;

public final class MutableInstanceFunction implements MessageFunction {
    @Override
    public Object apply(Object obj) {
        return ((ProtoMessage) obj).dispatch(ProtoMessage.MethodType.NEW_MUTABLE_INSTANCE, null, null);
    }
}
