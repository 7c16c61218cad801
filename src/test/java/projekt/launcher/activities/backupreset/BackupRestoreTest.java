/*
 * Tests the backup hub, backup creation and restore. The activities work on coroutine threads
 * while the test polls the main looper through waitFor. The hub and backup tests point the
 * backup_dir preference at a folder under the app's files and clear MIME mappings, so the
 * activities write plain named files there. Restore receives its file as a content URI served by
 * Docs, which names the document after the last path segment and opens that file from the cache
 * directory. Settings are checked through the same preferences file that a backup stores as its
 * settings entry.
 */
package projekt.launcher.activities.backupreset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The file name matches the zip entry name minus ".xml", which is how the backup stores these
     * settings.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("projekt.launcher_preferences", 0);

    // D1: the hub lists backups newest first; rename keeps letters and digits only; delete removes.
    @Test
    public void hubListsRenamesAndDeletes() throws Exception {
        File dir = backupDir();
        new File(dir, "Old.backup").createNewFile();
        // Distinct modification times, 1,000,000 ms for Old and 2,000,000 ms for New, fix the
        // order, and newest first puts New on top.
        new File(dir, "Old.backup").setLastModified(1000_000L);
        new File(dir, "New.backup").createNewFile();
        new File(dir, "New.backup").setLastModified(2000_000L);
        BackupResetActivity hub = Robolectric.buildActivity(BackupResetActivity.class).setup().get();
        RecyclerView list = hub.findViewById(R.id.recycler_view);
        // Rows are bound asynchronously, so the titles are read only once both children exist.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("New", title(list, 0));
        assertEquals("Old", title(list, 1));

        list.getChildAt(0).performLongClick();
        // the sheet is the theme's rounded popup (res/drawable/main_popup*.xml)
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.rename);
        while (sheet.getBackground() == null) sheet = (View) sheet.getParent();
        // The loop climbs from the rename row to the first ancestor with a background; a
        // GradientDrawable there means the rounded popup shape was applied.
        assertTrue(sheet.getBackground() instanceof android.graphics.drawable.GradientDrawable);
        ShadowDialog.getLatestDialog().findViewById(R.id.rename).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = find(rename.getWindow().getDecorView(), EditText.class);
        // The field's filter rejects this text outright: with a space and "!" in it the field
        // stays empty instead of keeping the letters.
        name.setText("bad name!");
        assertEquals("", name.getText().toString());
        name.setText("Mine2");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The wait requires the renamed title in the first row; the listing below shows the file
        // kept its ".backup" extension.
        waitFor(() -> list.getChildCount() == 2 && "Mine2".equals(title(list, 0)));
        assertEquals(Arrays.asList("Mine2.backup", "Old.backup"), names(dir));

        // Row 1 is now Old; delete asks for confirmation, so the positive button must be pressed
        // before anything is removed.
        list.getChildAt(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(Arrays.asList("Mine2.backup"), names(dir));
    }

    // D2: a backup is a zip of the home screen database and the settings, named after its title.
    @Test
    public void backupWritesZip() throws Exception {
        File dir = backupDir();
        File db = app.getDatabasePath("launcher.db");
        db.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(db)) {
            // Any bytes work here, since only the presence of the database entry in the zip is
            // checked.
            out.write(new byte[]{1, 2, 3});
        }
        // A known value that must show up in the zipped settings XML.
        prefs.edit().putString("pref_probe", "kept").commit();
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        activity.getBinding().title.setText("Weekly");
        activity.getBinding().backupApply.performClick();
        // The activity finishing is used as the signal that the zip has been written.
        waitFor(activity::isFinishing);

        try (ZipFile zip = new ZipFile(new File(dir, "Weekly.backup"))) {
            assertTrue(zip.getEntry("launcher.db") != null);
            // A wallpaper entry is expected even though the test sets no wallpaper.
            assertTrue(zip.getEntry("wallpaper.png") != null);
            ZipEntry settings = zip.getEntry("projekt.launcher_preferences.xml");
            String xml = new String(zip.getInputStream(settings).readAllBytes(), "UTF-8");
            // The settings entry is the shared preferences XML, so a string preference appears as
            // a string element carrying its name.
            assertTrue(xml, xml.contains("<string name=\"pref_probe\">kept</string>"));
        }
    }

    // D3: restoring puts a changed setting back; a file that is no backup gives its toast.
    @Test
    public void restoreBringsSettingBackAndRejectsCorruptFile() throws Exception {
        File backup = new File(app.getCacheDir(), "Mine.backup");
        // The crafted backup holds only the settings entry and no launcher.db, which is why the
        // home screen checkbox must end up disabled.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(backup))) {
            zip.putNextEntry(new ZipEntry("projekt.launcher_preferences.xml"));
            zip.write("<map><string name=\"pref_probe\">kept</string></map>".getBytes("UTF-8"));
            zip.closeEntry();
        }
        // Changing the value first means only a real restore can bring "kept" back.
        prefs.edit().putString("pref_probe", "changed").commit();
        Robolectric.setupContentProvider(Docs.class, "test.docs");
        RestoreActivity restore = Robolectric.buildActivity(RestoreActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("content://test.docs/Mine.backup"))).setup().get();
        // The checkboxes are filled in once the zip has been read, so a checked settings box shows
        // the file was parsed.
        waitFor(() -> restore.binding.checkboxSettings.isChecked());
        assertFalse(restore.binding.checkboxHomescreen.isEnabled());
        restore.binding.restoreButton.performClick();
        waitFor(() -> "kept".equals(prefs.getString("pref_probe", null)));

        File corrupt = new File(app.getCacheDir(), "Broken.backup");
        try (FileOutputStream out = new FileOutputStream(corrupt)) {
            out.write("not a zip".getBytes("UTF-8"));
        }
        RestoreActivity broken = Robolectric.buildActivity(RestoreActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("content://test.docs/Broken.backup"))).setup().get();
        // A file that is not a zip makes the restore activity finish by itself and show the
        // corrupted-file toast.
        waitFor(broken::isFinishing);
        assertEquals(app.getString(R.string.toast_file_corrupted), ShadowToast.getTextOfLatestToast());
    }


    /** Opened documents, as a picker hands them over: named content URIs of files in the cache. */
    public static class Docs extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever columns are asked for, one row holding the last path segment is returned,
            // so the document's display name is that segment, for example "Mine.backup".
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The last path segment names a file in the cache directory, and a missing file ends
            // in FileNotFoundException.
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * The remaining operations are not used when reading a document and do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private File backupDir() {
        File dir = new File(app.getFilesDir(), "backups");
        dir.mkdirs();
        // A storage provider keeps an octet-stream document's own name; a plain folder would add ".bin".
        shadowOf(MimeTypeMap.getSingleton()).clearMappings();
        // The activities read their backup folder from this preference, so it points at the test
        // folder.
        prefs.edit().putString("backup_dir", dir.getPath()).commit();
        return dir;
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.title)).getText().toString();
    }

    private static List<String> names(File dir) {
        List<String> names = new ArrayList<>(Arrays.asList(dir.list()));
        // A null comparator sorts in natural order, so the result is alphabetical whatever order
        // dir.list() returns.
        names.sort(null);
        return names;
    }

    /**
     * Depth-first search of the view tree, returning the first view of the requested type or null
     * when none exists.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper while the coroutines work on their own threads. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about five seconds, idling the main looper each
        // round so results posted back from worker threads get delivered; the final assertion
        // fails the test if the condition never holds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
