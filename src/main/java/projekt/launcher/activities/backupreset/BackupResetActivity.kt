/*
 * Lists backup files from a document directory, newest first, and offers actions on them from a
 * floating menu. The menu can start a new backup in BackupActivity after a storage permission
 * check, pick any file to restore, or import data from another installed launcher package. Each
 * row shows a name, a modification date and a preview image read from inside the backup as a zip
 * archive. Tapping a row opens RestoreActivity, and long-pressing it opens a bottom sheet to pin a
 * shortcut, rename or delete. loadBackupList refreshes the list on creation, after a successful
 * backup and after a rename or delete. A translucent shade fades in while the menu is expanded,
 * and an outside touch or Back fades it out and collapses the menu through hideOverlay.
 */
package projekt.launcher.activities.backupreset

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.ActivityOptions
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.InputFilter
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBar
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AlertDialog
import com.android.launcher3.AppGlobals
import com.android.launcher3.BackupFileFilter
import com.android.launcher3.BackupResetActivityBinding
import com.android.launcher3.BackupSelectItemBinding
import com.android.launcher3.BackupTargets
import com.android.launcher3.BaseActivity
import com.google.android.material.bottomsheet.BottomSheetDialog as Dialog
import com.android.launcher3.LauncherPreferences
import com.android.launcher3.LauncherThemeKt
import com.android.launcher3.ProfileToolbarBinding
import com.android.launcher3.R
import com.android.launcher3.ThemeDelegate
import com.android.launcher3.ThemePreferences
import com.android.launcher3.Utilities
import androidx.documentfile.provider.DocumentFile
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.text.DateFormat
import java.util.Date
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.weltavik.floatingactionbutton.FloatingActionsMenu

class BackupResetActivity : BaseActivity() {

    /**
     * Assigned in onCreate; the touch, back, overlay and list-loading code all read it, so none of
     * them may run before onCreate has inflated the layout.
     */
    private lateinit var binding: BackupResetActivityBinding

    /**
     * The alpha the shade is set to once a fade-out ends; nothing in this class changes it from 0.
     */
    private var shadeAlpha = 0f
    /**
     * Alpha the shade fades to when the menu expands; both fades take animationDuration
     * milliseconds.
     */
    private val targetAlpha = 0.3f
    private val animationDuration = 200L

    /**
     * One adapter instance, attached to the recycler view in onCreate and refilled in place by
     * loadBackupList.
     */
    private val adapter by lazy { BackupListAdapter() }
    /**
     * Built once on first use and nullable; when null, the list stays empty and a rename only
     * reloads the list.
     */
    private val backupDirectory by lazy { BackupSourceFactory.create(this) }

    /**
     * Any chosen document URI goes to RestoreActivity as intent data; a cancelled picker yields
     * null and nothing opens.
     */
    private val backupPickerLauncher =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            if (uri != null) {
                startActivity(Intent(this, RestoreActivity::class.java).setData(uri))
            }
        }

    /**
     * Only RESULT_OK from BackupActivity triggers a reload; any other result code leaves the list
     * as it is.
     */
    private val backupLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            when (result.resultCode) {
                RESULT_OK -> loadBackupList()
            }
        }

    /**
     * The touch position is compared with the menu's global visible rect. While the menu is
     * expanded, a touch outside it collapses the menu and is not passed on to the window's views,
     * so that tap cannot also press a list row.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()

        val menuButtonRect = Rect()
        binding.actionMenu.getGlobalVisibleRect(menuButtonRect)
        if (binding.actionMenu.isExpanded && !menuButtonRect.contains(x, y)) {
            hideOverlay()
            return false
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * With the menu expanded, the first Back only closes it; the toolbar's back button goes
     * through here too.
     */
    override fun onBackPressed() {
        if (binding.actionMenu.isExpanded) {
            hideOverlay()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The theme is prepared and applied before the layout is inflated so the inflated views
        // pick up its styling.
        ThemeDelegate(this).apply {
            prepare()
            apply()
        }
        binding = BackupResetActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        supportActionBar?.apply {
            Utilities.setupToolbar(this@BackupResetActivity, this)
            setDisplayHomeAsUpEnabled(true)
            // Only the custom view is shown, so the inflated toolbar below supplies the title and
            // the back button.
            displayOptions = ActionBar.DISPLAY_SHOW_CUSTOM

            val toolbarBinding = ProfileToolbarBinding.inflate(layoutInflater, null, false)
            toolbarBinding.backButton.setOnClickListener {
                onBackPressed()
            }
            toolbarBinding.title.setText(R.string.backup_reset)
            setCustomView(toolbarBinding.root)
        }

        binding.actionMenu.setOnFloatingActionsMenuUpdateListener(object :
            FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {

            // The shade becomes visible when the fade starts, so it fades from its current alpha
            // up to targetAlpha.
            override fun onMenuExpanded() {
                binding.shade.animate()
                    .alpha(targetAlpha)
                    .setDuration(animationDuration)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationStart(animation: Animator) {
                            super.onAnimationStart(animation)
                            binding.shade.visibility = View.VISIBLE
                        }
                    })
            }

            // A collapse started by the menu itself also fades the shade out.
            override fun onMenuCollapsed() {
                hideOverlay()
            }
        })

        binding.backupButton.setOnClickListener {
            // Dexter calls exactly one path of this listener per check: rationale, denied or
            // granted.
            val rationalePermissionListener = object : PermissionListener {

                // The rationale dialog resumes or cancels the pending request through the token,
                // depending on the button pressed.
                override fun onPermissionRationaleShouldBeShown(
                    request: PermissionRequest,
                    token: PermissionToken,
                ) {
                    AlertDialog.Builder(this@BackupResetActivity).apply {
                        setTitle(R.string.backup_warning_title)
                        setMessage(R.string.backup_warning_message)
                        setPositiveButton(R.string.grant_label) { _, _ ->
                            token.continuePermissionRequest()
                        }
                        setNegativeButton(android.R.string.cancel) { _, _ ->
                            token.cancelPermissionRequest()
                        }
                        show()
                    }
                }

                // Only a permanent denial shows a dialog, and its OK button opens this app's
                // system details page; an ordinary denial does nothing.
                override fun onPermissionDenied(response: PermissionDeniedResponse) {
                    if (response.isPermanentlyDenied) {
                        AlertDialog.Builder(this@BackupResetActivity).apply {
                            setTitle(R.string.backup_warning_title)
                            setMessage(R.string.backup_warning_message)
                            setPositiveButton(android.R.string.ok) { _, _ ->
                                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).let {
                                    it.data = Uri.fromParts("package", packageName, null)
                                    startActivity(it)
                                }
                            }
                            show()
                        }
                    }
                }

                // BackupActivity is started through backupLauncher so that a successful backup
                // reloads the list; the menu is collapsed as it leaves.
                override fun onPermissionGranted(response: PermissionGrantedResponse) {
                    val backIntent = Intent(this@BackupResetActivity, BackupActivity::class.java)
                    backupLauncher.launch(backIntent)
                    binding.actionMenu.collapse()
                }
            }

            Dexter.withContext(this@BackupResetActivity)
                .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(rationalePermissionListener)
                .check()
        }

        binding.restoreButton.setOnClickListener {
            backupPickerLauncher.launch("*/*")
        }

        // Installed launcher packages that data can be imported from
        val backupNames = mutableListOf<String>().apply {
            // Built once in onCreate in BackupTargets.PACKAGES order, so a package installed later
            // appears only after the activity is recreated.
            for (pkg in BackupTargets.PACKAGES) {
                val name = pkg.packageName
                if (Utilities.isPackageInstalled(packageManager, name)) {
                    add(name)
                }
            }
        }
        binding.importButton.setOnClickListener {
            AlertDialog.Builder(this).apply {
                setTitle(R.string.import_title)
                setAdapter(
                    object : ArrayAdapter<String>(
                        this@BackupResetActivity,
                        android.R.layout.simple_list_item_1,
                        backupNames
                    ) {
                        // Rows show the app label instead of the package name, and fall back to
                        // the package name if the package is no longer found.
                        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                            return super.getView(position, convertView, parent).apply {
                                (this as TextView).apply {
                                    val name = try {
                                        val ai = packageManager.getApplicationInfo(
                                            /* packageName = */ backupNames[position],
                                            /* flags = */ 0
                                        )
                                        packageManager.getApplicationLabel(ai)
                                    } catch (e: PackageManager.NameNotFoundException) {
                                        backupNames[position]
                                    }
                                    text = name
                                }
                            }
                        }
                    }
                ) { _, which ->
                    val backupSrcPkg = backupNames[which]
                    // commit writes the source package synchronously, so it is stored before the
                    // model reloads and the launcher restarts.
                    val devicePrefs = Utilities.getDevicePrefs(this@BackupResetActivity)
                    devicePrefs.edit()
                        .putString("data_import_src_pkg", backupSrcPkg)
                        .commit()

                    // When AppGlobals.instance is null, the preference is still saved but no
                    // reload or restart happens.
                    AppGlobals.instance?.let {
                        it.model.forceReload()
                        Utilities.restartLauncher()
                    }
                }
                show()
            }
        }

        binding.recyclerView.apply {
            // A grid with a span count of 1 lays the backups out as a single column.
            layoutManager = GridLayoutManager(this@BackupResetActivity, 1)
            adapter = this@BackupResetActivity.adapter
        }

        LauncherThemeKt.updateNightModeSetting(this)
        loadBackupList()
        // Called once the views and list loading are set up, so a postponed shared-element entry
        // can proceed.
        startPostponedEnterTransition()
    }

    /**
     * Every item is reported as handled; home finishes directly and does not first close an
     * expanded menu as onBackPressed does.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        return true
    }

    /**
     * Fades the shade to 0, sets its alpha to shadeAlpha when the fade ends, and collapses the
     * menu.
     */
    private fun hideOverlay() {
        binding.shade.animate()
            .alpha(0f)
            .setDuration(animationDuration)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    binding.shade.alpha = shadeAlpha
                }
            })
        binding.actionMenu.collapse()
    }

    /**
     * Runs file work on the IO dispatcher and view updates on the main thread; the returned Job is
     * tied to the activity's lifecycle.
     */
    private fun loadBackupList(): Job = lifecycleScope.launch(Dispatchers.Main) {
        val list = async(Dispatchers.IO) {
            // Move backups left in app-scoped external storage into the backup directory
            try {
                // A missing backup directory throws here and is caught below, which skips only the
                // move; listing still uses backupDirectory.
                val dir = BackupSourceFactory.create(this@BackupResetActivity) ?: throw IOException("No backup directory")
                // Looks in the "backups" folder under the app's external files directory;
                // listFiles returns null when that folder is missing.
                val files = File(getExternalFilesDir(null), "backups").listFiles(BackupFileFilter.INSTANCE)
                if (files != null) {
                    for (file in files) {
                        // If the target file or its stream cannot be created, that source file is
                        // left in place and the loop goes on.
                        val newFile = dir.createFile("application/octet-stream", file.name) ?: continue
                        val output = contentResolver.openOutputStream(newFile.uri) ?: continue
                        output.use { out ->
                            FileInputStream(file).use { input ->
                                input.copyTo(out, 1024)
                                file.delete()
                            }
                        }
                    }
                }
            } catch (ignored: IOException) {
                // Files that could not be moved stay where they are
            }
            val fileList: MutableList<DocumentFile> = mutableListOf()
            backupDirectory?.listFiles()?.forEach {
                // The match is on ".backup" anywhere in the name, so "a.backup.old" is listed too;
                // directories are excluded.
                if (".backup" in it.name!! && it.isFile) {
                    fileList.add(it)
                }
            }
            fileList
        }.await()
        // Sorted on the IO result before it reaches the adapter; for example, times 300 and 500
        // put the 500 file first.
        list.sortByDescending { it.lastModified() }
        // Items are replaced wholesale and the whole list redrawn, since the new list may differ
        // in any position.
        adapter.items.let {
            it.clear()
            it.addAll(list)
            adapter.notifyDataSetChanged()
        }
        // True when no backups were found, and it chooses between the list and the placeholder.
        val count = adapter.itemCount == 0
        // The progress indicator is hidden after the first load and stays hidden on later reloads.
        binding.progressCircular.visibility = View.GONE
        binding.recyclerView.visibility = if (count) View.GONE else View.VISIBLE
        binding.noBackupsPlaceholder.visibility = if (count) View.VISIBLE else View.GONE
    }

    /**
     * Items are nullable, and a null entry is removed from the list when its row is bound.
     */
    inner class BackupListAdapter : RecyclerView.Adapter<BackupListAdapter.BackupItemHolder>() {

        val items: MutableList<DocumentFile?> = mutableListOf()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BackupItemHolder {
            return BackupItemHolder(BackupSelectItemBinding.inflate(layoutInflater, parent, false))
        }

        /**
         * Fills the text at once and starts an asynchronous thumbnail load for each bind.
         */
        override fun onBindViewHolder(holder: BackupItemHolder, position: Int) {
            val item = items[position]
            if (item != null) {
                holder.itemBinding.apply {
                    val preview = thumbnail
                    // A load that ends after the row was bound to another backup leaves it alone
                    preview.tag = item.uri
                    // Every ".backup" is removed for display, so "home.backup" shows as "home".
                    title.text = item.name!!.replace(".backup", "")
                    // The date uses the default locale's date format, with no time of day.
                    date.text = String.format(
                        getString(R.string.backup_last_modified),
                        DateFormat.getDateInstance().format(Date(item.lastModified()))
                    )
                    // The thumbnail is loaded off the main thread
                    lifecycleScope.launch(Dispatchers.Main) {
                        // The decode runs on the IO dispatcher inside lifecycleScope, so it is
                        // cancelled when the activity is destroyed.
                        val bitmap = withContext(Dispatchers.IO) {
                            try {
                                // The backup's preview.png entry is decoded. Without one, or if it
                                // cannot be decoded, the result is null and the thumbnail is cleared.
                                contentResolver.openInputStream(item.uri)?.let { ZipInputStream(it) }?.use { zip ->
                                    var entry = zip.nextEntry
                                    // Entries are skipped until one is named exactly
                                    // "preview.png"; an entry inside a folder, such as
                                    // "x/preview.png", does not match.
                                    while (entry != null && entry.name != "preview.png") entry = zip.nextEntry
                                    // decodeStream reads only the current entry's bytes from the
                                    // zip stream.
                                    if (entry != null) BitmapFactory.decodeStream(zip) else null
                                }
                            } catch (e: IOException) {
                                null
                            }
                        }
                        // A null bitmap clears the image, so a recycled row does not keep another
                        // backup's preview.
                        if (preview.tag == item.uri) preview.setImageBitmap(bitmap)
                    }
                }
            } else {
                // A null entry is dropped and its removal announced so that its row disappears.
                runOnUiThread {
                    items.removeAt(position)
                    notifyItemRemoved(position)
                }
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * The holder is its own click and long-click listener on the row root.
         */
        inner class BackupItemHolder(
            val itemBinding: BackupSelectItemBinding
        ) : RecyclerView.ViewHolder(itemBinding.root), View.OnClickListener, View.OnLongClickListener {

            init {
                itemBinding.root.apply {
                    setOnClickListener(this@BackupItemHolder)
                    setOnLongClickListener(this@BackupItemHolder)
                }
            }

            override fun onClick(view: View) {
                // Opens RestoreActivity for this row's file with its thumbnail as the shared
                // element.
                openRestore(this@BackupResetActivity, items[absoluteAdapterPosition], view.findViewById(R.id.thumbnail))
            }

            override fun onLongClick(view: View): Boolean {
                // A null entry yields false, so the long press is not consumed and no sheet opens.
                val item = items[absoluteAdapterPosition] ?: return false
                // A bottom sheet styled with BottomSheetDialogTheme holds the shortcut, rename and
                // delete actions.
                val sheet = Dialog(this@BackupResetActivity, R.style.BottomSheetDialogTheme)
                val sheetContent = layoutInflater.inflate(R.layout.backup_context_sheet, null, false)
                // Each of the four sheet views is required; a layout without one throws
                // immediately, naming the missing ID.
                val sheetDelete = sheetContent.findViewById<LinearLayout>(R.id.delete)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + sheetContent.resources.getResourceName(R.id.delete)
                    )
                val sheetRename = sheetContent.findViewById<LinearLayout>(R.id.rename)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + sheetContent.resources.getResourceName(R.id.rename)
                    )
                val sheetShortcut = sheetContent.findViewById<LinearLayout>(R.id.shortcut)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + sheetContent.resources.getResourceName(R.id.shortcut)
                    )
                val sheetTitle = sheetContent.findViewById<TextView>(R.id.title)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + sheetContent.resources.getResourceName(R.id.title)
                    )
                // The theme picks the sheet's background drawable and the window color below it;
                // AUTO uses white on Oreo and later and black before that.
                when (LauncherPreferences.getTheme(this@BackupResetActivity)) {
                    ThemePreferences.AUTO -> {
                        sheetContent.setBackgroundResource(R.drawable.main_popup)
                        applySheetColor(sheet, if (Utilities.ATLEAST_OREO) Color.WHITE else Color.BLACK)
                    }
                    ThemePreferences.LIGHT -> {
                        sheetContent.setBackgroundResource(R.drawable.main_popup_light)
                        resources.run {
                            applySheetColor(
                                sheet = sheet,
                                color = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    // From API 23 the theme-aware getColor is used, and older
                                    // versions use the deprecated form.
                                    getColor(R.color.popup_light_background, null)
                                } else @Suppress("DEPRECATION") { getColor(R.color.popup_light_background) }
                            )
                        }
                    }
                    ThemePreferences.DARK -> {
                        sheetContent.setBackgroundResource(R.drawable.main_popup_dark)
                        applySheetColor(sheet, Color.BLACK)
                    }
                    ThemePreferences.Oled -> {
                        sheetContent.setBackgroundResource(R.drawable.main_popup_black)
                        applySheetColor(sheet, Color.BLACK)
                    }
                }
                // The name without ".backup" is the dialog text and the source of the shortcut's
                // ID and label.
                val figName = item.name!!.replace(".backup", "")
                sheetTitle.text = figName
                sheetShortcut.setOnClickListener {
                    AlertDialog.Builder(this@BackupResetActivity).apply {
                        setTitle(R.string.create_shortcut_label)
                        setMessage(getString(R.string.restore_shortcut_message, figName))
                        // The shortcut intent opens RestoreActivity on this backup's URI and is
                        // labelled "BackupRestore-" plus the name. It is pinned to the home screen.
                        setPositiveButton(R.string.shortcut_label) { _, _ ->
                            ShortcutManagerCompat.requestPinShortcut(
                                this@BackupResetActivity,
                                ShortcutInfoCompat.Builder(this@BackupResetActivity, "BackupRestore-$figName")
                                    .setIcon(IconCompat.createWithResource(this@BackupResetActivity, R.drawable.ic_backup_restore))
                                    .setShortLabel("BackupRestore-$figName")
                                    .setIntent(
                                        Intent(this@BackupResetActivity, RestoreActivity::class.java)
                                            .setAction(Intent.ACTION_VIEW)
                                            .setData(item.uri)
                                    )
                                    .build(),
                                null
                            )
                            // The sheet closes only after a pin request; cancelling the dialog
                            // leaves it open.
                            sheet.cancel()
                        }
                        setNegativeButton(android.R.string.cancel) { _, _ ->
                            // do nothing
                        }
                        show()
                    }
                }
                sheetRename.setOnClickListener {
                    val currentName = item.name!!.replace(".backup", "")
                    val renameTextbox = EditText(this@BackupResetActivity).apply {
                        // Any inserted text that is not entirely letters, digits or backspace is
                        // dropped as a whole, so pasting "a-b" inserts nothing; returning null
                        // accepts the text.
                        filters = arrayOf(InputFilter { source, _, _, _, _, _ ->
                            if (!source.matches(Regex("[a-zA-Z0-9\b]+"))) "" else null
                        })
                        setText(currentName)
                    }
                    AlertDialog.Builder(this@BackupResetActivity).apply {
                        setTitle(R.string.rename_backup_title)
                        setMessage(getString(R.string.rename_backup_message, currentName))
                        setView(renameTextbox)
                        setPositiveButton(R.string.rename_label) { _, _ ->
                            val newName = renameTextbox.text.toString()
                            // Renaming copies the file into "$newName.backup" and then deletes the
                            // old one; a blank name or no directory goes straight to the reload.
                            val directory = backupDirectory
                            if (newName.isNotBlank() && directory != null) {
                                val newFile = directory.createFile("application/octet-stream", "$newName.backup")
                                // If the new file cannot be created, the old one is kept
                                // unchanged.
                                if (newFile != null) {
                                    val input = contentResolver.openInputStream(item.uri)
                                    val output = contentResolver.openOutputStream(newFile.uri)
                                    try {
                                        if (input != null && output != null) {
                                            output.use { out ->
                                                input.copyTo(out, bufferSize = DEFAULT_BUFFER_SIZE)
                                            }
                                            // The old file is deleted only after the copy
                                            // completes without an IOException.
                                            item.delete()
                                        }
                                    } catch (ignored: IOException) {
                                        // ignored
                                    } finally {
                                        // Both streams are closed here on every path, including
                                        // when the copy throws.
                                        input?.close()
                                        output?.close()
                                    }
                                }
                            }
                            // The list reloads whether or not the rename succeeded.
                            loadBackupList()
                        }
                        setNegativeButton(android.R.string.cancel) { _, _ ->
                            // do nothing
                        }
                        show()
                    }
                }
                sheetDelete.setOnClickListener {
                    // The sheet closes first, so only the confirmation dialog remains on screen.
                    sheet.cancel()
                    AlertDialog.Builder(this@BackupResetActivity).apply {
                        setTitle(R.string.restore_delete_file_title)
                        setMessage(
                            getString(R.string.restore_delete_file_message, item.name!!.replace(".backup", ""))
                        )
                        setPositiveButton(R.string.delete_label) { _, _ ->
                            if (item.exists()) {
                                item.delete()
                            }
                            loadBackupList()
                        }
                        setNegativeButton(android.R.string.cancel) { _, _ ->
                            // do nothing
                        }
                        show()
                    }
                }
                sheet.setContentView(sheetContent)
                sheet.show()
                return true
            }

            /**
             * Does nothing before Marshmallow or when the sheet has no window yet.
             */
            private fun applySheetColor(sheet: Dialog, color: Int) {
                if (!Utilities.ATLEAST_MARSHMALLOW) {
                    return
                }

                val window = sheet.window ?: return
                val metrics = DisplayMetrics()
                @Suppress("DEPRECATION")
                window.windowManager.defaultDisplay.getMetrics(metrics)

                val bgDrawable = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    setColor(color)
                }

                // Only the area below the screen height is tinted with the sheet color
                val shadeDrawable = LayerDrawable(arrayOf<Drawable>(GradientDrawable(), bgDrawable))
                // Layer 1 is inset from the top by the screen height; on a 2000-pixel-tall display
                // the color starts 2000 pixels down, and layer 0 is an empty gradient.
                shadeDrawable.setLayerInsetTop(1, metrics.heightPixels)
                window.setBackgroundDrawable(shadeDrawable)
                // A white sheet on Oreo and later asks for a light navigation bar; assigning the
                // field replaces any other visibility flags.
                if (Utilities.ATLEAST_OREO && (color == Color.WHITE)) {
                    @Suppress("DEPRECATION")
                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                }
            }
        }
    }

    companion object {

        /**
         * A null file starts nothing. With a shared element, the activity starts with a scene
         * transition that animates that view under the name "thumbnail".
         */
        private fun openRestore(
            activity: BackupResetActivity,
            file: DocumentFile? = null,
            sharedElement: View? = null,
        ) {
            file?.let {
                val restoreActivity = Intent(activity, RestoreActivity::class.java).apply {
                    data = it.uri
                }
                if (sharedElement == null) {
                    activity.startActivity(restoreActivity)
                } else {
                    activity.startActivity(
                        restoreActivity,
                        ActivityOptions.makeSceneTransitionAnimation(activity, sharedElement, "thumbnail")
                            .toBundle()
                    )
                }
            }
        }
    }
}
