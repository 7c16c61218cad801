/*
 * Looks up the shaded protobuf ExtensionRegistry class once at class load; the field stays null
 * when that class is absent.
 */
package com.android.launcher3;

public final class ExtensionRegistryHolder {

    public static final Class<?> extensionRegistryClass;

    static {
        Class cls = null;
        try {
            cls = Class.forName("com.google.crypto.tink.shaded.protobuf.ExtensionRegistry");
        } catch (ClassNotFoundException e) {
        }
        extensionRegistryClass = cls;
    }
}
