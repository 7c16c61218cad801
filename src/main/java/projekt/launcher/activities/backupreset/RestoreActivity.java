/*
 * Shows the contents of a backup archive opened through the intent's data URI and restores it on
 * request. onCreate builds the view binding and titles the toolbar after the file. It wires the
 * restore button to startRestore and launches a coroutine that loads the archive's items in the
 * background. The coroutines report back through postUiUpdate, which hops onto the main thread,
 * and through hideLoadingIndicator and finishWithError. The binding field is set once in onCreate,
 * and any access through getBinding throws while it is still null. getCachedFile pulls the preview
 * image out of the same archive into the cache directory.
 */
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

import androidx.appcompat.app.ActionBar;
import androidx.documentfile.provider.DocumentFile;
import androidx.lifecycle.LifecycleOwnerKt;

import com.android.launcher3.BaseActivity;
import com.android.launcher3.NavigationHelper;
import com.android.launcher3.ProfileToolbarBinding;
import com.android.launcher3.RestoreActivityBinding;
import com.android.launcher3.RestoreLoadItemCoroutine;
import com.android.launcher3.StartRestoreCoroutine;
import com.android.launcher3.UiUpdateRunnable;
import com.android.launcher3.ThemeDelegate;
import com.android.launcher3.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class RestoreActivity extends BaseActivity {

    public boolean isHomescreenRestored;
    public boolean isLoading;
    /**
     * Assigned in onCreate before the click handlers and the load coroutine are created, so those
     * paths find it set.
     */
    public RestoreActivityBinding binding;
    public boolean isRestoring;

    /**
     * Runs the restore on the IO dispatcher inside the activity's lifecycle scope, so the work is
     * cancelled when the activity is destroyed.
     */
    public static final void startRestore(RestoreActivity activity, DocumentFile zipFile) {
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), Dispatchers.getIO(), CoroutineStart.DEFAULT, new StartRestoreCoroutine(activity, zipFile, null));
    }

    /**
     * Background coroutines call this to change views; posting the change with runOnUiThread keeps
     * view access on the main thread.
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

        ThemeDelegate themeHelper = new ThemeDelegate(this);
        themeHelper.prepare();
        themeHelper.apply();

        // Inflate the layout and bind its views; any missing view is reported by its resource name.
        View root = getLayoutInflater().inflate(2131624143, null, false);
        RestoreActivityBinding inflate = null;
        // missingId is advanced just before each lookup, so when a lookup returns null the nested
        // checks stop with missingId still naming the view that failed; for example, a missing
        // progress bar leaves it at 2131427426.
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
        // A null binding means one of the nested lookups failed, and the resource name of
        // missingId goes into the exception message.
        if (inflate == null) {
            String resourceName = root.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        Intrinsics.checkNotNullExpressionValue(inflate, "RestoreActivityBinding.inflate(layoutInflater)");
        this.binding = inflate;
        setContentView(inflate.root);

        Intent intent = getIntent();
        Intrinsics.checkNotNullExpressionValue(intent, "intent");
        Uri data = intent.getData();
        // The activity cannot work without a URI, so a missing one throws a NullPointerException
        // here; the throw null after it is not reached.
        if (data == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        // The URI is wrapped as a single document so the same handle can be passed to the restore
        // and load coroutines and to getCachedFile.
        DocumentFile zipFile = DocumentFile.fromSingleUri(this, data);
        Intrinsics.checkNotNullExpressionValue(zipFile, "DocumentFile.fromSingleUri(this, intent.data!!)!!");
        ActionBar actionBar = this.getSupportActionBar();

        // Without an action bar, the toolbar and its file-name title are skipped, but the
        // restore button and item loading still run.
        if (actionBar != null) {
            Utilities.setupToolbar(this, actionBar);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ProfileToolbarBinding toolbar = ProfileToolbarBinding.inflate(this.getLayoutInflater(), null, false);
            toolbar.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    NavigationHelper.navigateBack(RestoreActivity.this);
                }
            });
            TextView title = toolbar.title;
            Intrinsics.checkNotNullExpressionValue(title, "title");

            // A document with no display name also ends in a NullPointerException, but only when
            // an action bar exists.
            String name = zipFile.getName();
            if (name == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            Intrinsics.checkNotNullExpressionValue(name, "zipFile.name!!");
            // Each ".backup" is removed case-sensitively, so "home.backup" shows as "home" while
            // "home.BACKUP" is left as it is.
            title.setText(StringsKt.replace(name, ".backup", "", false));
            Intrinsics.checkNotNullExpressionValue(toolbar, "ProfileToolbarBinding.in…BACKUP, \"\")\n            }");
            actionBar.setCustomView(toolbar.root);
        }

        // This re-reads the field with the same null check as getBinding; the field was assigned
        // above, so the check does not fire here.
        RestoreActivityBinding currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Each click launches its own restore coroutine with the same document.
        currentBinding.restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RestoreActivity.startRestore(RestoreActivity.this, zipFile);
            }
        });
        // Item loading starts on the Default dispatcher as soon as setup ends, while the restore
        // button is already live.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getDefault(), CoroutineStart.DEFAULT, new RestoreLoadItemCoroutine(this, zipFile, null));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu) {
        // A null item is rejected by checkNotNullParameter, which throws.
        if (menu == null) {
            Intrinsics.checkNotNullParameter(menu, "menu");
            throw null;
        }

        if (menu.getItemId() == android.R.id.home) {
            NavigationHelper.navigateBack(this);
        }
        // True is returned for every item, home or not, so each one counts as handled here.
        return true;
    }

    /** Instance form of {@link #postUiUpdate(RestoreActivity, boolean)}. */
    public final void postUiUpdate(boolean showSpinner) {
        postUiUpdate(this, showSpinner);
    }

    /**
     * Goes through getBinding, so calling this before onCreate has set the binding throws.
     */
    public final void hideLoadingIndicator() {
        getBinding(this).progressBar.setVisibility(View.GONE);
    }

    /** Closes the screen after a backup that could not be read. */
    public final void finishWithError() {
        // Callers waiting for a result receive RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * The backup's preview image copied into the cache (empty when the backup holds none), for
     * the wallpaper preview of this screen.
     */
    public final File getCachedFile(DocumentFile file) throws IOException {
        // Every call uses the same cache path, so each call overwrites the preview left by the one
        // before.
        File cached = new File(getCacheDir(), "restore_preview.png");
        // Deleting first means that when the archive holds no preview entry, the previous call's
        // image is not returned as this one's.
        cached.delete();
        // Failures opening or reading the document propagate as IOException, and
        // try-with-resources closes both streams either way.
        try (InputStream in = getContentResolver().openInputStream(file.getUri());
             ZipInputStream zip = new ZipInputStream(in)) {
            // Entries are scanned in archive order, and only an entry named exactly "preview.png"
            // at the archive root matches; the loop breaks after the first match.
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if ("preview.png".equals(entry.getName())) {
                    try (FileOutputStream out = new FileOutputStream(cached)) {
                        byte[] buffer = new byte[8192];
                        // read returns -1 at the end of the current entry, which ends the copy;
                        // each pass moves at most 8192 bytes.
                        for (int n; (n = zip.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    }
                    break;
                }
            }
        }
        return cached;
    }

    /**
     * Shared accessor for the binding; it throws an uninitialized-property exception naming
     * "binding" when read before onCreate assigns it.
     */
    public static final RestoreActivityBinding getBinding(RestoreActivity restoreActivity) {
        RestoreActivityBinding currentBinding = restoreActivity.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        return currentBinding;
    }
}
