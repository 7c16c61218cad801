package com.android.launcher3;

/**
 * A spec {@link ForwardingRunnable} passes to its {@link RunnableOwner}.
 */
public class IconSpec {
}
