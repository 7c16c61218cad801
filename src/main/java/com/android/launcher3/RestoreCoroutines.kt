/*
 * The two coroutine-body classes start a RestoreActivity suspend call with a given continuation.
 * restoreBackup shows the spinner and reads the checkboxes on Main, then streams the zip entry by
 * entry. By entry name it restores the wallpaper through WallpaperManager, the preferences through
 * PreferencesXml into an editor, and launcher.db by copying it over the database file. The zip is
 * read on the caller's dispatcher; only the UI steps switch to Main.
 */
package com.android.launcher3

import android.app.WallpaperManager
import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.documentfile.provider.DocumentFile
import java.io.FilterInputStream
import java.io.IOException
import java.util.zip.ZipInputStream
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import projekt.launcher.activities.backupreset.RestoreActivity

/** The coroutine body RestoreActivity launches on creation: [loadItem] of its backup file. */
class RestoreLoadItemCoroutine(
    private val activity: RestoreActivity,
    private val file: DocumentFile,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : (CoroutineScope, Continuation<Unit>) -> Any? {
    /**
     * Starts loadItem without dispatching. The call returns COROUTINE_SUSPENDED if loadItem
     * suspends, or its result otherwise; scope and the constructor's completion are not used.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? =
        suspend { activity.loadItem(file) }.startCoroutineUninterceptedOrReturn(completion)
}

/** The coroutine body of the restore button: [restoreBackup] of the backup file. */
class StartRestoreCoroutine(
    private val activity: RestoreActivity,
    private val file: DocumentFile,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : (CoroutineScope, Continuation<Unit>) -> Any? {
    /**
     * Started the same way, so restoreBackup runs on the caller's thread until its first
     * withContext.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? =
        suspend { activity.restoreBackup(file) }.startCoroutineUninterceptedOrReturn(completion)
}

/**
 * Writes the checked parts of the backup back (wallpaper, settings, home screen database) with
 * the spinner shown, then restarts the launcher so that it reloads them.
 */
internal suspend fun RestoreActivity.restoreBackup(file: DocumentFile) {
    // The checkbox states are read on the main thread, together with showing the spinner, and
    // copied into plain booleans so the zip loop never touches views.
    val parts = withContext(Dispatchers.Main) {
        postUiUpdate(true)
        Triple(binding.checkboxWallpaper.isChecked, binding.checkboxSettings.isChecked, binding.checkboxHomescreen.isChecked)
    }
    val (wallpaper, settings, homescreen) = parts
    try {
        ZipInputStream(contentResolver.openInputStream(file.uri)).use { zip ->
            // The parts read the entry only; the zip stays open for the next entry.
            val entryStream = object : FilterInputStream(zip) {
                override fun close() {}
            }
            // Entries are handled in zip order and unknown names are skipped; each part is
            // restored only if its checkbox was on.
            var entry = zip.nextEntry
            while (entry != null) {
                when (entry.name) {
                    "wallpaper.png" -> if (wallpaper) WallpaperManager.getInstance(this).setStream(entryStream)
                    "projekt.launcher_preferences.xml" -> if (settings) {
                        // Restored values are added on top of the current preferences; keys absent
                        // from the backup keep their present values, since the editor is never
                        // cleared.
                        val editor = getSharedPreferences("projekt.launcher_preferences", Context.MODE_PRIVATE).edit()
                        for ((key, value) in PreferencesXml.read(entryStream)) {
                            // Set items are converted to strings for putStringSet.
                            when (value) {
                                is String -> editor.putString(key, value)
                                is Int -> editor.putInt(key, value)
                                is Long -> editor.putLong(key, value)
                                is Float -> editor.putFloat(key, value)
                                is Boolean -> editor.putBoolean(key, value)
                                is Set<*> -> editor.putStringSet(key, value.map { it.toString() }.toSet())
                            }
                        }
                        // commit writes synchronously on this thread, so the values are on disk
                        // before the restart below.
                        editor.commit()
                    }
                    "launcher.db" -> if (homescreen) {
                        // mkdirs creates the databases directory if it does not exist yet, and the
                        // output stream truncates any existing file before the entry's bytes are
                        // copied in.
                        val db = getDatabasePath("launcher.db")
                        db.parentFile?.mkdirs()
                        db.outputStream().use { entryStream.copyTo(it) }
                    }
                }
                // nextEntry skips any unread rest of the current entry, so entries that were
                // skipped or only partly read do not disturb the next one.
                entry = zip.nextEntry
            }
        }
        // Reached only after use has closed the zip, so every write has finished before the
        // restart.
        withContext(Dispatchers.Main) {
            postUiUpdate(false)
            Utilities.restartLauncher()
        }
    } catch (e: IOException) {
        // Only IOException is caught here; parts restored before the failure stay written.
        Log.e("Restore", "Restore failed", e)
        withContext(Dispatchers.Main) {
            Toast.makeText(this@restoreBackup, R.string.toast_file_corrupted, Toast.LENGTH_SHORT).show()
            finishWithError()
        }
    }
}
