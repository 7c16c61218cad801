/*
 * Prepares the restore screen for one chosen backup archive by showing its cached wallpaper
 * preview, then scanning the archive for a wallpaper, a preferences file and a homescreen
 * database. Each result sets a local flag and an activity field, and the flags then set the three
 * checkboxes on the main thread. A backup with none of the items, or one that fails to read, ends
 * the activity with an error.
 */
package com.android.launcher3

import android.util.Log
import android.widget.Toast
import androidx.core.net.toUri
import androidx.documentfile.provider.DocumentFile
import java.io.IOException
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import projekt.launcher.activities.backupreset.RestoreActivity

internal suspend fun RestoreActivity.loadItem(file: DocumentFile) {
    var hasWP = false
    var hasPreferences = false
    var hasHomescreen: Boolean

    try {
        /* Show the cached wallpaper preview of this backup,
         * then check whether the archive contains a wallpaper. */
        getCachedFile(file).let {
            withContext(Dispatchers.Main) {
                binding.wallpaperPreview.setImageURI(it.toUri())
                hideLoadingIndicator()
            }
        }
        // A ZipInputStream reads entries only forward, so each of the three lookups opens a fresh
        // stream from the document URI.
        ZipInputStream(contentResolver.openInputStream(file.uri)).use {
            var entry = it.nextEntry
            // The loop stops on an exact name match or when nextEntry returns null at the end of
            // the archive, so a null entry means the item is absent.
            while (entry?.name != "wallpaper.png" && entry != null)
                entry = it.nextEntry
            hasWP = entry != null
            if (hasWP) it.close()
        }
        isLoading = hasWP

        /* Check the preferences for this backup. */
        ZipInputStream(contentResolver.openInputStream(file.uri)).use {
            var entry = it.nextEntry
            while (entry?.name != "projekt.launcher_preferences.xml" && entry != null)
                entry = it.nextEntry
            hasPreferences = entry != null
            if (hasPreferences) it.close()
        }
        isRestoring = hasPreferences

        /* Check the homescreen database for this backup.
         *
         * An error message is shown only if the backup
         * contains none of the three items. */
        ZipInputStream(contentResolver.openInputStream(file.uri)).use {
            var entry = it.nextEntry
            while (entry?.name != "launcher.db" && entry != null) entry = it.nextEntry
            hasHomescreen = entry != null
            if (hasHomescreen) it.close()
        }
        isHomescreenRestored = hasHomescreen

        // An item missing from the archive leaves its checkbox both disabled and unchecked, so it
        // cannot be selected for restore.
        withContext(Dispatchers.Main) {
            binding.checkboxWallpaper.apply {
                isEnabled = hasWP
                isChecked = hasWP
            }
            binding.checkboxSettings.apply {
                isEnabled = hasPreferences
                isChecked = hasPreferences
            }
            binding.checkboxHomescreen.apply {
                isEnabled = hasHomescreen
                isChecked = hasHomescreen
            }
            postUiUpdate(false)

            // For example, an archive holding only launcher.db gives false, false, true, so only
            // the homescreen box is enabled and no error is shown.
            if (!hasWP && !hasPreferences && !hasHomescreen) {
                Toast.makeText(this@loadItem, R.string.toast_file_corrupted, Toast.LENGTH_SHORT).show()
                finishWithError()
            }
        }
    } catch (e: IOException) {
        Log.e("Restore", "Failed to load item", e)
        withContext(Dispatchers.Main) {
            Toast.makeText(this@loadItem, R.string.toast_file_corrupted, Toast.LENGTH_SHORT).show()
            finishWithError()
        }
    }
}
