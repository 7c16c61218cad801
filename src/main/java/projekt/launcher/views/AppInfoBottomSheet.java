package projekt.launcher.views;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.launcher3.FileChecksum;
import com.android.launcher3.IntentItemInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.PendingItemInfo;
import com.android.launcher3.AppInfoItem;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.IconLoadTask;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.ComponentItemInfo;
import com.android.launcher3.widget.WidgetsBottomSheet;
import com.android.launcher3.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

import projekt.launcher.App;

/**
 * Custom {@link WidgetsBottomSheet} that shows details about an app.
 */
public class AppInfoBottomSheet extends WidgetsBottomSheet {

    // Package size and checksum of the given package
    public View checksumRow;
    public View sizeRow;
    public TextView checksumText;
    public TextView sizeText;

    public AppInfoBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    // Populate the bottom sheet
    @Override
    public void bind(ItemInfo info) {
        super.bind(info);

        // Get package name
        String packageName = info.getTargetComponent().getPackageName();
        // Defaults to the bare package name; the preference switches it to the flattened
        // "package/class" form of the target component.
        String label = packageName;
        if (App.getPreferences().getBoolean("show_component_names_in_info", false)) {
            label = info.getTargetComponent().flattenToString();
        }

        // Get the views
        ImageView appIcon = findViewById(R.id.app_icon);
        TextView appLabel = findViewById(R.id.title);
        TextView packageText = findViewById(R.id.package_name);
        View installerRow = findViewById(R.id.installer_source);
        View versionRow = findViewById(R.id.app_version);
        View uninstallRow = findViewById(R.id.app_uninstall);
        View settingsRow = findViewById(R.id.app_settings);
        TextView installerText = installerRow.findViewById(android.R.id.title);
        TextView installerSummary = installerRow.findViewById(android.R.id.summary);
        TextView versionText = versionRow.findViewById(android.R.id.summary);
        checksumRow = findViewById(R.id.app_checksum);
        checksumText = checksumRow.findViewById(android.R.id.summary);
        sizeRow = findViewById(R.id.app_size);
        sizeText = sizeRow.findViewById(android.R.id.summary);

        // App label and packageName
        appLabel.setText(info.title);
        packageText.setText(label);
        packageText.setOnClickListener(Utilities::copyToClipboard);

        // Generate the launch intent for the given package and determine
        // whether or not it can be launched
        PackageManager pkgMgr = getContext().getPackageManager();
        String installSrc = pkgMgr.getInstallerPackageName(packageName);
        Intent intent = pkgMgr.getLaunchIntentForPackage(packageName);
        boolean launchable = Utilities.isLaunchable(getContext(), intent);

        // Figure out the installer package source
        if (installSrc != null && installSrc.length() > 0 && !installSrc.equals("null")) {
            // Set installerLabel text to a valid value
            try {
                // This lookup comes before the self-install check, so an installer that is no
                // longer installed also lands in the catch below and hides the row.
                ApplicationInfo appInfo = pkgMgr.getApplicationInfo(installSrc, 0);
                if (packageName.equals(installSrc)) {
                    // A package can't be its own installer;
                    // pretend we don't have an installer package name
                    throw new PackageManager.NameNotFoundException("You can't be installed by yourself!");
                } else {
                    // We got installer package name!
                    installerSummary.setText(appInfo.loadLabel(pkgMgr));
                    installerRow.setVisibility(View.VISIBLE);
                    if (installSrc.equals("com.android.vending")) {
                        // Package was installed via Google Play Store
                        // Allow the user to view the app on Google Play Store
                        installerRow.setOnClickListener(v -> {
                            try {
                                // close(true) runs only if the store activity started; on
                                // ActivityNotFoundException the sheet stays open. The item's own
                                // component is used: a Play app need not have a launch intent.
                                Utilities.runWithComponent(getContext(),
                                        info.getTargetComponent(), () -> openPlayStore(packageName));
                                close(true);
                            } catch (ActivityNotFoundException e) {
                                // ignored
                            }
                        });
                        if (launchable) {
                            installerText.setText(getContext().getString(2131952504));
                        }
                    } else {
                        // Package was installed from somewhere else
                        // Disable the clicking events to make this just an info row
                        installerRow.setClickable(false);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // We don't have an installer package name
                installerRow.setVisibility(View.GONE);
            }
        } else {
            // No installer known: the summary text depends only on whether the package has a
            // launchable intent.
            installerSummary.setText(
                    getContext().getString(launchable ? 2131952083 : 2131952081));
        }

        // Get package version
        try {
            PackageInfo packageInfo = pkgMgr.getPackageInfo(packageName, 0);
            // The format string receives versionName first, then versionCode.
            versionText.setText(String.format(getContext().getString(2131952508),
                    packageInfo.versionName, packageInfo.versionCode));
            versionRow.setVisibility(View.VISIBLE);
            // A tap copies the displayed version summary.
            versionRow.setOnClickListener(v -> Utilities.copyToClipboard(v.findViewById(android.R.id.summary)));
        } catch (PackageManager.NameNotFoundException e) {
            versionRow.setVisibility(View.GONE);
        }

        // Check if the app is a system package
        // If it's a non-system package, show the uninstall button
        try {
            int flags = pkgMgr.getApplicationInfo(packageName, 0).flags;
            // Updated system apps count as system apps too, so their uninstall row is hidden as
            // well.
            if ((flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0) {
                // System package, hide the uninstall button
                uninstallRow.setVisibility(View.GONE);
            } else {
                uninstallRow.setVisibility(View.VISIBLE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Package not found
            uninstallRow.setVisibility(View.GONE);
        }
        // The listener is always attached, but it can only fire while the row is visible.
        uninstallRow.setOnClickListener(v -> {
            // Show package uninstaller
            Intent uninstall = new Intent(Intent.ACTION_DELETE);
            // ACTION_DELETE takes the target as a "package:<name>" URI.
            uninstall.setData(Uri.parse("package:" + packageName));
            getContext().startActivity(uninstall);
            close(true);
        });

        // Load the sizes of the APK file and data folder, and
        // the checksum of the APK file
        new AppSizeLoader(this, packageName).executeOnExecutor(Utilities.BACKGROUND_EXECUTOR);

        // Set OnClickListener for the Settings row
        settingsRow.setOnClickListener(v -> {
            Utilities.runWithItem(getContext(), info,
                    () -> openAppSettings(info));
            close(true);
        });

        // Load the app icon
        View extLauncherHost = findViewById(R.id.extra_launcher_host);
        new IconLoadTask(launcher, appIcon, extLauncherHost, null, info).execute(new Void[0]);
    }

    @Override
    public void onWidgetsBound() {
    }

    /**
     * IntentItemInfo opens its own intent. Other types are resolved to a component by their class,
     * and any other type does nothing.
     */
    public void openAppSettings(ItemInfo info) {
        Context context = getContext();
        context.getPackageManager();
        LauncherAppsCompat launcherApps = LauncherAppsCompat.getInstance(context);

        if (info instanceof IntentItemInfo) {
            context.startActivity(((IntentItemInfo) info).createIntent(context));
            return;
        }

        ComponentName componentName = null;
        if (info instanceof AppInfoItem) {
            componentName = ((AppInfoItem) info).componentName;
        } else if (info instanceof ShortcutInfo) {
            componentName = info.getTargetComponent();
        } else if (info instanceof PendingItemInfo) {
            componentName = ((PendingItemInfo) info).componentName;
        } else if (info instanceof ComponentItemInfo) {
            componentName = ((ComponentItemInfo) info).componentName;
        }
        if (componentName != null) {
            try {
                // A SecurityException or a missing activity shows a toast and is logged instead of
                // crashing.
                launcherApps.showAppDetailsForProfile(componentName, info.user, null, null);
            } catch (SecurityException | android.content.ActivityNotFoundException e) {
                Toast.makeText(context, 2131951671, Toast.LENGTH_SHORT).show();
                Log.e("PackageManagerHelper", "Unable to launch settings", e);
            }
        }
    }

    /**
     * Binary units. For example, 1536 gives exp 1 and "1.5 KiB", and 5242880 gives exp 2 and "5.0
     * MiB".
     */
    public static String formatFileSize(long sizeInBytes) {
        // Values below 1024 return early. This includes negatives, which would otherwise give an
        // exp of 0 and charAt(-1).
        if (sizeInBytes < 1024) {
            return sizeInBytes + " B";
        }
        int exp = (int) (StrictMath.log(sizeInBytes) / StrictMath.log(1024.0));
        // The largest long, about 8 EiB, gives exp 6, which is 'E', the last unit in the string.
        String units = "KMGTPE".charAt(exp - 1) + "i";
        // Locale.US keeps "." as the decimal separator whatever the device locale.
        return String.format(Locale.US, "%.1f %sB", sizeInBytes / StrictMath.pow(1024.0, exp), units);
    }

    /**
     * The summed length of the files under the folder, as a folder's own length is not that of its
     * contents. A folder that can't be listed gives its own length.
     */
    public static long folderSize(File file) {
        File[] children = file.listFiles();
        if (children == null) return file.length();
        long size = 0;
        for (File child : children) size += folderSize(child);
        return size;
    }

    public void openPlayStore(String packageName) {
        Context context = getContext();
        context.getPackageManager();
        LauncherAppsCompat.getInstance(context);
        // NEW_TASK lets the view start this activity from a non-Activity context.
        context.startActivity(new Intent()
                .setAction(Intent.ACTION_VIEW)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
    }

    /**
     * Fields written in doInBackground are read in onPostExecute. A WeakReference keeps a pending
     * task from holding on to a closed sheet.
     */
    public static class AppSizeLoader extends AsyncTask<Void, Void, Void> {
        public WeakReference<AppInfoBottomSheet> sheetRef;

        public String packageName;
        public String apkHash;

        public File apkFile;
        public File dataDir;
        public long dataSize;

        public AppSizeLoader(AppInfoBottomSheet sheet, String packageName) {
            sheetRef = new WeakReference<>(sheet);
            this.packageName = packageName;
        }

        @Override
        public Void doInBackground(Void... voids) {
            // If the sheet has already been collected, nothing is loaded.
            AppInfoBottomSheet sheet = sheetRef.get();
            if (sheet != null) {
                try {
                    PackageManager pm = sheet.getContext().getPackageManager();
                    ApplicationInfo pkgInfo = pm.getApplicationInfo(packageName, 0);

                    // Get the file objects
                    apkFile = new File(pkgInfo.sourceDir);
                    dataDir = new File(pkgInfo.dataDir);
                    dataSize = folderSize(dataDir);

                    // Compute the checksum
                    apkHash = FileChecksum.compute(apkFile);
                } catch (PackageManager.NameNotFoundException e) {
                    // Package not found: apkFile stays null and onPostExecute hides the rows
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            AppInfoBottomSheet sheet = sheetRef.get();
            if (sheet != null) {
                Context context = sheet.getContext();
                if (apkFile == null) {
                    sheet.checksumRow.setVisibility(View.GONE);
                    sheet.sizeRow.setVisibility(View.GONE);
                    return;
                }

                // Update the checksum in the bottom sheet
                sheet.checksumText.setText(apkHash);

                // Update the file sizes in the bottom sheet
                sheet.sizeText.setText(String.format(context.getString(2131952456),
                        formatFileSize(apkFile.length()), formatFileSize(dataSize)));

                // Set the onclick listener
                sheet.checksumRow.setOnClickListener(v -> Utilities.copyToClipboard(sheet.checksumText));
                // Both rows are shown only after their text and click listener are set.
                sheet.checksumRow.setVisibility(View.VISIBLE);
                sheet.sizeRow.setVisibility(View.VISIBLE);
            }
        }
    }
}
