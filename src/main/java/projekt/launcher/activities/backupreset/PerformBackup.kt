/*
 * Builds one zip backup in the chosen directory and reports whether it worked. The title and the
 * home screen checkbox are read on the main thread, where the apply button is also disabled. The
 * file work then runs on the caller's dispatcher. Entries are written one after another into a
 * single ZipOutputStream, and each is opened and closed in turn. Any exception on the way is
 * logged and turns into a failed result, and postStatusToUi is always called with that result.
 */
package projekt.launcher.activities.backupreset

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.android.launcher3.DrawerPrefs
import com.android.launcher3.PreferencesXml
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Writes "<title>.backup" into the backup directory: a zip of launcher.db (where it exists and
 * the home screen box is checked), projekt.launcher_preferences.xml, wallpaper.png (where it can
 * be read) and preview.png (the home screen preview), then reports the result on the UI thread.
 */
suspend fun performBackup(activity: BackupActivity) {
    // Views may only be touched on the main thread, so the two inputs are read there and handed
    // out as a pair. The title is trimmed, so " A " and "A" name the same backup.
    val (title, withHomescreen) = withContext(Dispatchers.Main) {
        activity.binding.backupApply.isEnabled = false
        activity.binding.title.text.toString().trim() to activity.binding.box.isChecked
    }
    val success = try {
        // No directory, or a file that can't be created, is thrown as an exception so the catch
        // below reports it like any other failure.
        val dir = BackupSourceFactory.create(activity) ?: throw IllegalStateException("No backup directory")
        // Removing an earlier backup of the same title first means a repeated backup replaces it.
        dir.findFile("$title.backup")?.delete()
        val file = dir.createFile("application/octet-stream", "$title.backup")
            ?: throw IllegalStateException("Cannot create $title.backup")
        ZipOutputStream(activity.contentResolver.openOutputStream(file.uri)).use { zip ->
            val db = activity.getDatabasePath("launcher.db")
            // An unchecked box, or a device with no database yet, leaves launcher.db out, and the
            // zip then holds only settings and images.
            if (withHomescreen && db.exists()) {
                zip.putNextEntry(ZipEntry("launcher.db"))
                db.inputStream().use { it.copyTo(zip) }
                zip.closeEntry()
            }
            zip.putNextEntry(ZipEntry("projekt.launcher_preferences.xml"))
            // Every entry of the settings file is written, so the backup reflects the settings at
            // this moment.
            PreferencesXml.write(
                activity.getSharedPreferences("projekt.launcher_preferences", Context.MODE_PRIVATE).all, zip
            )
            zip.closeEntry()
            // A null preview skips wallpaper.png entirely, so a restore must treat each image
            // entry as optional.
            DrawerPrefs.loadPreview(activity)?.let {
                zip.putNextEntry(ZipEntry("wallpaper.png"))
                it.compress(Bitmap.CompressFormat.PNG, 100, zip)
                zip.closeEntry()
            }
            activity.screenshot?.let {
                zip.putNextEntry(ZipEntry("preview.png"))
                it.compress(Bitmap.CompressFormat.PNG, 100, zip)
                zip.closeEntry()
            }
        }
        true
    } catch (e: Exception) {
        Log.e("Backup", "Backup failed", e)
        false
    }
    BackupActivity.postStatusToUi(activity, success)
}
