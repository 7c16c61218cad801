/*
 * A content provider that answers search-suggestion queries with the apps the launcher would show.
 * It walks every user profile and every launchable activity, drops apps the CustomAppFilter hides,
 * and keeps labels that contain the query. Each hit becomes a row whose intent data is a content
 * URI naming the app's component key, which fromUri reads back. The provider only reads: insert,
 * delete and update all throw.
 */
package projekt.launcher.providers.google.search;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.BaseColumns;

import com.android.launcher3.AppFilter;
import com.android.launcher3.ComponentKey;

import java.util.Locale;

import projekt.launcher.utils.CustomAppFilter;

/**
 * Search suggestions of the launchable apps the home screen shows (hidden apps left out) (content://projekt.launcher.appssearch/search_suggest_query/q):
 * each row's intent data is the app's URI, which AppLaunchActivity opens ({@link #fromUri}).
 */
public class AppSearchProvider extends ContentProvider {
    public static final String AUTHORITY = "projekt.launcher.appssearch";

    /**
     * Column order matters: the rows built in query fill these four columns in exactly this order.
     */
    private static final String[] COLUMNS = {BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_INTENT_ACTION, SearchManager.SUGGEST_COLUMN_INTENT_DATA};

    /** The app of a result URI, whose path is its component key ("flattened component[#user serial]"). */
    public static ComponentKey fromUri(Uri uri, Context context) {
        // Uri.Builder.appendPath encoded the whole key as one segment, so getLastPathSegment gives
        // it back decoded, with its "/" and "#" intact.
        return new ComponentKey(context, uri.getLastPathSegment());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A URI without a last segment gives an empty query, and since every label contains "",
        // every shown app is listed. Both sides are lowercased with Locale.ROOT, so "Cam" matches
        // "Camera" whatever the device locale.
        String query = uri.getLastPathSegment() == null ? "" : uri.getLastPathSegment().toLowerCase(Locale.ROOT);
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        Context context = getContext();
        LauncherApps launcherApps = context.getSystemService(LauncherApps.class);
        UserManager userManager = context.getSystemService(UserManager.class);
        AppFilter filter = new CustomAppFilter(context);
        for (UserHandle user : userManager.getUserProfiles()) {
            for (LauncherActivityInfo app : launcherApps.getActivityList(null, user)) {
                // Hidden apps are dropped before any label work is done.
                if (!filter.shouldShowApp(app.getComponentName())) continue;
                String label = app.getLabel().toString();
                if (!label.toLowerCase(Locale.ROOT).contains(query)) continue;
                // Apps of the current user get just the flattened component; apps of other
                // profiles get "#" and the profile's serial number added, so the same component in
                // a work profile gives a separate key.
                String flattened = app.getComponentName().flattenToString()
                        + (user.equals(Process.myUserHandle()) ? "" : "#" + userManager.getSerialNumberForUser(user));
                // The _ID is the number of rows added so far, so rows are numbered 0, 1, 2 in the
                // order they were found.
                cursor.addRow(new Object[]{cursor.getCount(), label, Intent.ACTION_VIEW,
                        new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(flattened).build()
                                .toString()});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return SearchManager.SUGGEST_MIME_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
