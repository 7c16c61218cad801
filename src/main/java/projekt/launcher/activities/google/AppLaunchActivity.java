/*
 * Turns a search result into an action and then closes itself, since finish runs on every path.
 * With no data URI, a non-empty "query" extra is forwarded as a search intent. With a URI, it is
 * decoded into a ComponentKey whose app is started, directly for the current user or through
 * LauncherAppsCompat for another profile. After a launch, the item and its prediction rank are
 * handed to a PredictionRankContainer, and any exception on this path ends in a short toast.
 */
package projekt.launcher.activities.google;

import android.net.Uri;
import android.os.Bundle;
import android.os.UserHandle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.launcher3.AppGlobals;
import com.android.launcher3.AppLaunchInfo;
import com.android.launcher3.BaseLauncherActivity;
import com.android.launcher3.ComponentKey;
import com.android.launcher3.PredictionRankContainer;
import com.android.launcher3.SearchIntentFactory;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.LauncherAppsCompat;

import projekt.launcher.providers.google.search.AppSearchProvider;

public class AppLaunchActivity extends BaseLauncherActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDeviceProfile = AppGlobals.getInstance(this).getGridInfo(this);

        Uri data = getIntent().getData();
        if (data == null) {
            String query = getIntent().getStringExtra("query");

            if (!TextUtils.isEmpty(query)) {
                startActivity(SearchIntentFactory.createIntent(this, query));
            }
        } else {
            try {
                ComponentKey key = AppSearchProvider.fromUri(data, this);
                AppLaunchInfo info = new AppLaunchInfo(key);

                // In safe mode, an app that is not allowed to launch only gets a toast and is
                // neither started nor ranked.
                if (getPackageManager().isSafeMode() && !Utilities.isSafeModeLaunchable(this, info.intent)) {
                    Toast.makeText(this, 2131952384, Toast.LENGTH_SHORT).show();
                } else {
                    UserHandle handle = key.user;
                    // Only the current user's apps are started from the built intent; other
                    // profiles go through LauncherAppsCompat with the intent's source bounds.
                    if (handle.equals(android.os.Process.myUserHandle())) {
                        startActivity(info.intent);
                    } else {
                        LauncherAppsCompat.getInstance(this).startActivityForProfile(key.componentName,
                                handle, getIntent().getSourceBounds(), null);
                    }

                    // The detached view only carries the launch info in its tag for the container.
                    View dummy = new View(this);
                    dummy.setTag(info);

                    String rank = data.getQueryParameter("predictionRank");
                    // A "predictionRank" of "3" gives 3, and a missing or empty one gives -1; a
                    // non-numeric value throws NumberFormatException, which the catch below turns
                    // into the error toast after the app has already started.
                    new PredictionRankContainer(this, TextUtils.isEmpty(rank)
                            ? -1 : Integer.parseInt(rank)).addView(dummy);
                }

            } catch (Exception e) {
                Toast.makeText(this, 2131951671, Toast.LENGTH_SHORT).show();
            }
        }

        finish();
    }
}
