/*
 * Turns the stored backup_dir setting into a DocumentFile the backup code can write into, or null
 * when nothing usable is set. The three stored forms are tried in order: a full content URI, a
 * bare tree path rebuilt for the external storage documents provider, and a plain file-system
 * directory.
 */
package projekt.launcher.activities.backupreset;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

/**
 * The backup directory the user chose on the settings root screen (pref "backup_dir"). The root
 * screen stores the tree URI's path ("/tree/<document id>"), so the tree URI of the external
 * storage provider is rebuilt from it; a full URI or a plain file path is opened as such.
 */
public final class BackupSourceFactory {
    private static final String EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents";

    private BackupSourceFactory() {}

    public static DocumentFile create(Context context) {
        String dir = context.getSharedPreferences("projekt.launcher_preferences", Context.MODE_PRIVATE)
                .getString("backup_dir", null);
        // Null or empty means no directory was chosen; PerformBackup turns this null into a failed
        // backup.
        if (dir == null || dir.isEmpty()) return null;
        if (dir.startsWith("content://")) return DocumentFile.fromTreeUri(context, Uri.parse(dir));
        if (dir.startsWith("/tree/")) {
            // The part after "/tree/" is the document id, e.g. "/tree/primary:Backups" gives the
            // id "primary:Backups", which becomes the tree URI of that provider.
            Uri tree = DocumentsContract.buildTreeDocumentUri(EXTERNAL_STORAGE_AUTHORITY,
                    dir.substring("/tree/".length()));
            return DocumentFile.fromTreeUri(context, tree);
        }
        File file = new File(dir);
        // A path naming an existing regular file, or a directory that can't be created, gives null
        // rather than a DocumentFile.
        if (!file.isDirectory() && !file.mkdirs()) return null;
        return DocumentFile.fromFile(file);
    }
}
