/*
 * Subclasses supply a single package name string on demand.
 */
package com.android.launcher3;

/**
 * Names the package that an action or search opens.
 */
public abstract class PackageProvider {
    public abstract String getPackageName();
}
