/*
 * Supplies one fixed package name to PackageProvider callers, with no lookup.
 */
package com.android.launcher3;

public class PlayStorePackageProvider extends PackageProvider {

    @Override // com.android.launcher3.PackageProvider
    public String getPackageName() {
        return "com.actionlauncher.playstore";
    }
}
