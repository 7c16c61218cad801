/*
 * Preference screen for the launcher font. Tapping choose opens the system document picker.
 * onActivityResult copies the picked file into the app's files/fonts directory under its display
 * name, and setFont then stores the path and name, updates the summary and preview, and reloads
 * the launcher model. The default row calls setFont with nulls, which clears the stored font.
 */
package com.android.launcher3;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;

import androidx.preference.Preference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import projekt.launcher.App;
import projekt.launcher.views.FontViewPreference;

/**
 * Settings page for the launcher font (root tab "tab_typography"), with a sample of the chosen font.
 * A font file picked here is copied into the app's files and used for the home screen's labels.
 */
public class TypographyFragment extends BasePreferenceFragment {
    /**
     * Request code that matches the picker result back to this screen; other request codes are
     * ignored in onActivityResult.
     */
    public static final int REQUEST_FONT = 1;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.typography_preferences);
        Preference choose = findPreference("pref_font_choose");
        // The summary shows the stored font name; with none stored it is null and no summary is
        // shown.
        choose.setSummary(App.getDataManager().prefs.getString("pref_font_name", null));
        choose.setOnPreferenceClickListener(preference -> {
            startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT)
                    .addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
                    .putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"font/ttf", "font/otf",
                            "application/x-font-ttf", "application/x-font-otf", "application/octet-stream"}),
                    REQUEST_FONT);
            return true;
        });
        findPreference("pref_font_default").setOnPreferenceClickListener(preference -> {
            setFont(null, null);
            return true;
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a URI leave the font unchanged.
        if (requestCode != REQUEST_FONT || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // Fallback name from the URI. It is replaced below by the provider's display name when the
        // query returns a row.
        String name = uri.getLastPathSegment();
        try (Cursor cursor = requireContext().getContentResolver()
                .query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) name = cursor.getString(0);
        }
        // new File(name).getName() keeps only the last path element, so a name like "a/b.ttf" is
        // saved as fonts/b.ttf inside the app's files directory. A second font with the same name
        // overwrites the first.
        File file = new File(new File(requireContext().getFilesDir(), "fonts"), new File(name).getName());
        // Creates the fonts directory if it is missing; FileOutputStream would fail if it did not
        // exist.
        file.getParentFile().mkdirs();
        try (InputStream in = requireContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (IOException e) {
            // On a copy failure the method returns before setFont, so the stored font, summary and
            // launcher stay as they were.
            Log.e("Typography", "Font not copied", e);
            return;
        }
        setFont(file, name);
    }

    /** Stores the font (null: the default), shows it here and reloads the home screen with it. */
    public void setFont(File file, String name) {
        // Passing null for both arguments stores no path and no name, which means the default
        // font.
        App.getDataManager().setFontPath(file);
        App.getDataManager().setFontName(name);
        findPreference("pref_font_choose").setSummary(name);
        FontViewPreference preview = findPreference("font_preview");
        // The preview is reloaded only while its view holder is bound; an unbound preview has
        // nothing to draw into.
        if (preview.holder != null) new FontLoadTask(Fonts.getInstance()).execute(preview.new FontLoader());
        // Reloads the launcher model so the home screen's labels use the new font.
        Utilities.refreshLauncher();
    }
}
