package projekt.launcher.activities.backupreset;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.launcher3.ActivityThemeHelper;
import com.android.launcher3.BaseActivity;
import com.android.launcher3.CoroutineUtilsKt;
import com.android.launcher3.DispatcherProvider;
import com.android.launcher3.ElevationHost;
import com.android.launcher3.LifecycleScopes;
import com.android.launcher3.NavigationHelper;
import com.android.launcher3.ProfileToolbarBinding;
import com.android.launcher3.RestoreActivityBinding;
import com.android.launcher3.RestoreLoadItemCoroutine;
import com.android.launcher3.StartRestoreCoroutine;
import com.android.launcher3.UiUpdateRunnable;
import com.android.launcher3.UriZipFileSource;
import com.android.launcher3.Utilities;
import com.android.launcher3.Checks;
import com.android.launcher3.ZipFileSource;

/**
 * Screen that restores a backup from the zip document given as the intent data; binding is set in
 * onCreate and read by the coroutines through getBinding.
 */
public final class RestoreActivity extends BaseActivity {

    public boolean isElevated;
    public boolean isLoading;
    public RestoreActivityBinding binding;
    public boolean isRestoring;

    /**
     * Runs the restore on the IO dispatcher inside the activity's lifecycle scope, so the click
     * handler never blocks the main thread.
     */
    public static final void startRestore(RestoreActivity $this, ZipFileSource zipFile) {
        CoroutineUtilsKt.launch$default(LifecycleScopes.lifecycleScope($this), DispatcherProvider.getIO(), null, new StartRestoreCoroutine($this, zipFile, null), 2, null);
    }

    /**
     * Safe to call from background coroutines, because the view update is posted to the UI thread.
     */
    public static final void postUiUpdate(RestoreActivity $this, boolean showSpinner) {
        $this.runOnUiThread(new UiUpdateRunnable($this, showSpinner));
    }

    @Override
    public void onBackPressed() {
        NavigationHelper.navigateBack(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NavigationHelper.setupWindow(this);

        ActivityThemeHelper themeHelper = new ActivityThemeHelper(this);
        themeHelper.applyTheme();
        themeHelper.setupInsets();

        // Inflate the layout and bind its views; any missing view is reported by its resource name.
        View root = getLayoutInflater().inflate(2131624143, null, false);
        // missingId is advanced before each lookup, so when a lookup returns null it still holds
        // that view's ID for the error message.
        RestoreActivityBinding inflate = null;
        int missingId = 2131427424;
        TextView textView = (TextView) root.findViewById(2131427424);
        if (textView != null) {
            missingId = 2131427426;
            ProgressBar progressBar = (ProgressBar) root.findViewById(2131427426);
            if (progressBar != null) {
                missingId = 2131427431;
                LinearLayout linearLayout = (LinearLayout) root.findViewById(2131427431);
                if (linearLayout != null) {
                    missingId = 2131427447;
                    CheckBox firstCheckBox = (CheckBox) root.findViewById(2131427447);
                    if (firstCheckBox != null) {
                        missingId = 2131427448;
                        CheckBox secondCheckBox = (CheckBox) root.findViewById(2131427448);
                        if (secondCheckBox != null) {
                            missingId = 2131427449;
                            CheckBox thirdCheckBox = (CheckBox) root.findViewById(2131427449);
                            if (thirdCheckBox != null) {
                                missingId = 2131427700;
                                ImageView imageView = (ImageView) root.findViewById(2131427700);
                                if (imageView != null) {
                                    inflate = new RestoreActivityBinding((RelativeLayout) root, textView, progressBar,
                                            linearLayout, firstCheckBox, secondCheckBox, thirdCheckBox, imageView);
                                }
                            }
                        }
                    }
                }
            }
        }
        // inflate is null only if one of the seven views was missing; the layout must contain them
        // all.
        if (inflate == null) {
            String resourceName = root.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        Checks.checkNotNullExpressionValue(inflate, "RestoreActivityBinding.inflate(layoutInflater)");
        this.binding = inflate;
        setContentView(inflate.root);

        Intent intent = getIntent();
        Checks.checkNotNullExpressionValue(intent, "intent");
        // Intent data is required; starting this screen without a URI throws from onCreate.
        Uri data = intent.getData();
        if (data == null) {
            Checks.throwNpe();
            throw null;
        }

        ZipFileSource zipFile = new UriZipFileSource(null, this, data);
        Checks.checkNotNullExpressionValue(zipFile, "DocumentFile.fromSingleUri(this, intent.data!!)!!");
        ElevationHost elevationHost = this.getElevationHost();

        // Without an elevation host, the toolbar and its file-name title are skipped, but the
        // restore button and item loading still run.
        if (elevationHost != null) {
            Utilities.attachActionBar(this, elevationHost);
            elevationHost.setDisplayHomeAsUpEnabled(true);
            elevationHost.setDisplayOptions(16);
            ProfileToolbarBinding toolbar = ProfileToolbarBinding.inflate(this.getLayoutInflater(), null, false);
            toolbar.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    NavigationHelper.navigateBack(RestoreActivity.this);
                }
            });
            TextView title = toolbar.title;
            Checks.checkNotNullExpressionValue(title, "title");

            // A document without a name throws here instead of showing an empty title.
            String name = zipFile.getName();
            if (name == null) {
                Checks.throwNpe();
                throw null;
            }
            Checks.checkNotNullExpressionValue(name, "zipFile.name!!");
            // The title is the file name without the backup suffix, e.g. "home.backup" shows as
            // "home".
            title.setText(CoroutineUtilsKt.replace$default(name, ".backup", "", false, 4));
            Checks.checkNotNullExpressionValue(toolbar, "ProfileToolbarBinding.in…BACKUP, \"\")\n            }");
            elevationHost.setCustomView(toolbar.root);
        }

        // Always non-null here, since binding was assigned above; the check only guards the field.
        RestoreActivityBinding currentBinding = this.binding;
        if (currentBinding == null) {
            Checks.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The button restores from the same zip source that the item loader below reads.
        currentBinding.restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RestoreActivity.startRestore(RestoreActivity.this, zipFile);
            }
        });
        // Item loading starts as soon as the screen is created and runs on the default dispatcher.
        CoroutineUtilsKt.launch$default(LifecycleScopes.lifecycleScope(this), DispatcherProvider.DEFAULT, null, new RestoreLoadItemCoroutine(this, zipFile, null), 2, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu) {
        if (menu == null) {
            Checks.throwParameterIsNullException("menu");
            throw null;
        }

        // The toolbar up arrow behaves like back; every item, home or not, is reported as handled.
        if (menu.getItemId() == android.R.id.home) {
            NavigationHelper.navigateBack(this);
        }
        return true;
    }

    /**
     * Throws if called before onCreate has set binding.
     */
    public static final RestoreActivityBinding getBinding(RestoreActivity restoreActivity) {
        RestoreActivityBinding currentBinding = restoreActivity.binding;
        if (currentBinding == null) {
            Checks.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        return currentBinding;
    }
}
