package projekt.launcher.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import projekt.launcher.activities.KustomAutoFinishActivity;

/**
 * This Content Provider is not in fact a provider of data's, but using
 * a delete action against a given URI trigger the 5secs auto finish
 * activity to reset the 5 secs timer automatically
 */
public class Kustom5SecsProvider extends ContentProvider {
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only this last path segment does anything; any other URI returns 0 and has no effect.
        if ("reset5secs".equals(uri.getLastPathSegment())) {
            String cPackage = getCallingPackage();
            // getCallingPackage is null when the caller is unknown, and such a caller gets the
            // SecurityException too.
            if ("org.kustom.wallpaper".equals(cPackage)
                    || "org.kustom.widget".equals(cPackage)
                    || "org.kustom.lockscreen".equals(cPackage)) {
                KustomAutoFinishActivity.launch(getContext());
                // Reported as one row deleted so the caller can see the reset ran.
                return 1;
            } else {
                throw new SecurityException("Unauthorized");
            }
        }
        return 0;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Unsupported");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        throw new UnsupportedOperationException("Unsupported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Unsupported");
    }
}
