package com.android.launcher3;

/**
 * Device details of an Android client (model, SDK, locale...), attached to {@link ClientInfo}.
 */
public abstract class AndroidClientInfo {
}
