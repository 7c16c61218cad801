/*
 * Builds the launcher's top settings screen from an XML preference resource and wires each row to
 * an action. Most rows open a sub-screen through a shared TabClickListener that is keyed by an
 * integer. The backup row either opens the backup screen directly or first asks for a folder
 * through the document-tree picker. A comparison of Utilities.getSwipeUpAction() with
 * ColorKeys.keyValidity picks the get_plus row's text and listener, and decides whether the keys
 * in themedTabKeys are enabled. Each resume checks which home app is the default again and shows
 * or hides the set_default row to match.
 */
package com.android.launcher3

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.DocumentsContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import projekt.launcher.App
import projekt.launcher.ProjektDummyLauncher
import projekt.launcher.activities.SettingsActivity
import projekt.launcher.activities.backupreset.BackupResetActivity
import projekt.launcher.activities.backupreset.BackupSourceFactory
import projekt.launcher.fragments.behaviour.GesturesFragment
import projekt.launcher.fragments.layout.InterfaceFragment

class LauncherSettingsFragment : BasePreferenceFragment() {

    /**
     * Lazy, so the activity is looked up on first use after the fragment is attached; the cast
     * throws if the host is any activity other than SettingsActivity.
     */
    private val settingsActivity by lazy { requireActivity() as SettingsActivity }

    private val packageManager by lazy { settingsActivity.packageManager }
    /**
     * Looked up once and kept even after onResume removes it from the misc category, so a later
     * resume can add the same instance back; the !! throws if the XML has no set_default key.
     */
    private val defaultPreference by lazy { findPreference<Preference>("set_default")!! }

    /** Registered with the fragment (registering after creation throws); launched by the backup row. */
    private val openBackupDir = registerForActivityResult(OpenBackupDirContract()) { uri ->
                            if (uri != null) {
                                // Persisting the grant keeps access to the chosen tree after a
                                // restart; this needs the persistable flag that
                                // OpenBackupDirContract adds to the picker intent.
                                settingsActivity.contentResolver.takePersistableUriPermission(
                                    uri,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                )

                                val editor = App.getDataManager().prefs.edit()
                                // Only the path part of the tree URI is stored, not the full URI
                                // string with its scheme and authority.
                                editor.putString("backup_dir", uri.path)
                                // commit writes synchronously and returns only after the value is
                                // stored.
                                editor.commit()

                                // Reached only when a folder was picked; a cancelled picker gives
                                // a null uri, which leaves prefs unchanged and stays on this
                                // screen.
                                startActivity(Intent(settingsActivity, BackupResetActivity::class.java))
                            }
                        }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Must run before every findPreference call below, because each lookup uses !! and would
        // throw on a missing key.
        addPreferencesFromResource(R.xml.launcher_prefs)

        findPreference<Preference>("tab_backup_reset")!!.setOnPreferenceClickListener {
            // A null source from the factory means there is no usable backup folder, so the user
            // is asked to pick one before reaching the backup screen.
            if (BackupSourceFactory.create(settingsActivity) == null) {
                AlertDialog.Builder(settingsActivity).apply {
                    setTitle(R.string.choose_backup_dir_title)
                    setMessage(R.string.choose_backup_dir_message)
                    // Launching with null passes no starting folder, so createIntent adds no
                    // EXTRA_INITIAL_URI.
                    setPositiveButton(android.R.string.ok) { _, _ ->
                        openBackupDir.launch(null)
                    }
                    setNegativeButton(android.R.string.cancel, CancelClickListener)
                    show()
                }
            } else {
                startActivity(Intent(settingsActivity, BackupResetActivity::class.java))
            }
            // Returning false lets the preference's own click handling still run after this
            // listener.
            false
        }

        // Each number selects one branch of the when block in TabClickListener.onPreferenceClick,
        // for example 9 opens GesturesFragment, so a number here and its branch must be changed
        // together.
        findPreference<Preference>("tab_debugging")!!.setOnPreferenceClickListener(TabClickListener(6, this))
        findPreference<Preference>("tab_integrations")!!.setOnPreferenceClickListener(TabClickListener(7, this))
        findPreference<Preference>("tab_animations")!!.setOnPreferenceClickListener(TabClickListener(8, this))
        findPreference<Preference>("tab_gestures")!!.setOnPreferenceClickListener(TabClickListener(9, this))
        findPreference<Preference>("tab_grid")!!.setOnPreferenceClickListener(TabClickListener(10, this))
        findPreference<Preference>("tab_pages")!!.setOnPreferenceClickListener(TabClickListener(11, this))
        findPreference<Preference>("tab_widgets")!!.setOnPreferenceClickListener(TabClickListener(12, this))
        findPreference<Preference>("tab_colors")!!.setOnPreferenceClickListener(TabClickListener(13, this))

        findPreference<Preference>("tab_iconography")!!.setOnPreferenceClickListener(TabClickListener(0, this))
        findPreference<Preference>("tab_typography")!!.setOnPreferenceClickListener(TabClickListener(1, this))

        val get = findPreference<Preference>("get_plus")!!
        // parseInt throws NumberFormatException if ColorKeys.keyValidity is not a plain integer
        // string; the same comparison is made again for themedTabKeys below.
        if (Utilities.getSwipeUpAction() == Integer.parseInt(ColorKeys.keyValidity)) {
            // The prefix string is used as a format pattern that takes one argument, the product
            // name string.
            get.title = getString(R.string.home_category_get_plus_prefix).format(getString(R.string.project_plus))
            get.setSummary(R.string.title_already_get_project_plus)
            get.setOnPreferenceClickListener(TabClickListener(2, this))
        } else {
            get.title = getString(R.string.home_category_get_plus_prefix).format(getString(R.string.project_sixty))
            get.setSummary(R.string.title_already_get_project_sixty)
            get.setOnPreferenceClickListener(TabClickListener(3, this))
        }

        // The list holds only tab_typography, so that row is enabled exactly when get_plus takes
        // the project_plus branch. findPreference has no !! here, so a missing key passes null to
        // setPreferenceEnabled.
        themedTabKeys.forEach { key ->
            Utilities.setPreferenceEnabled(
                settingsActivity,
                findPreference(key),
                Utilities.getSwipeUpAction() == Integer.parseInt(ColorKeys.keyValidity)
            )
        }

        findPreference<Preference>("rate_app")!!.setOnPreferenceClickListener(TabClickListener(4, this))
        findPreference<Preference>("contact_support")!!.setOnPreferenceClickListener(TabClickListener(5, this))

        findPreference<Preference>("about_launcher")!!.apply {
            // A fixed summary that replaces whatever the XML sets.
            summary = "sixty"
        }
    }

    /**
     * Runs on every resume rather than once in onCreatePreferences, so the row reflects a
     * default-home change made in system settings while this screen was in the background.
     */
    override fun onResume() {
        super.onResume()
        val misc = findPreference<PreferenceCategory>("misc")!!
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        // With MATCH_DEFAULT_ONLY this gives the activity that would handle a plain home intent; a
        // null result becomes an empty package name on the next line.
        val info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
        val defaultLauncher = info?.activityInfo?.packageName ?: ""
        // The row is hidden when nothing resolved or when the resolved package is
        // projekt.launcher, so it shows only while some other package answers the home intent.
        if (defaultLauncher.isEmpty() || "projekt.launcher" == defaultLauncher) {
            misc.removePreference(defaultPreference)
        } else {
            // Re-adds the row on any resume that finds another default, undoing an earlier
            // removal.
            misc.addPreference(defaultPreference)
            try {
                val label: String = packageManager
                    .getApplicationLabel(packageManager.getApplicationInfo(defaultLauncher, 0)).toString()
                // The package android gets the fixed always string instead of its label; any other
                // package shows its own application label.
                defaultPreference.summary = if ("android" == defaultLauncher) {
                    getString(R.string.always)
                } else {
                    label
                }
                defaultPreference.setOnPreferenceClickListener {
                    if (DefaultLauncherCompat.requiresSystemSettings()) {
                        if (Utilities.isPreferredAppSupported) {
                            val packageManagerIntent = Intent()
                            packageManagerIntent.component = ComponentName(
                                "com.android.settings",
                                "com.android.settings.Settings\$PreferredListSettingsActivity"
                            )
                            startActivity(packageManagerIntent)
                        }
                    } else {
                        // Briefly enabling a second home activity makes the system show the home chooser
                        val dummy = ComponentName(settingsActivity, ProjektDummyLauncher::class.java)
                        // The order matters: enable the dummy, start the home intent, then reset
                        // it. The chooser has to be raised while two home activities exist, and
                        // DONT_KILL_APP keeps this process alive through both changes.
                        packageManager.setComponentEnabledSetting(
                            dummy,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP
                        )
                        val selector = Intent(Intent.ACTION_MAIN)
                        selector.addCategory(Intent.CATEGORY_HOME)
                        // NEW_TASK is set because the home intent starts in a separate task.
                        selector.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(selector)
                        // COMPONENT_ENABLED_STATE_DEFAULT returns the dummy to whatever state its
                        // manifest declares.
                        packageManager.setComponentEnabledSetting(
                            dummy,
                            PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                            PackageManager.DONT_KILL_APP
                        )
                    }
                    false
                }
                // Hidden only when system settings are required and the preferred-apps screen is
                // unsupported, which is the case where a click would do nothing.
                defaultPreference.isVisible =
                    !DefaultLauncherCompat.requiresSystemSettings() || Utilities.isPreferredAppSupported
            } catch (e: PackageManager.NameNotFoundException) {
                // If the default package disappears between the resolve and this lookup, the row
                // stays added with its previous summary and listener.
                e.printStackTrace()
            }
        }
    }

    /**
     * index is fixed when the listener is built and picks one branch; any value outside 0 to 13
     * makes a click do nothing.
     */
    class TabClickListener(private var index: Int, var fragment: LauncherSettingsFragment) :
        Preference.OnPreferenceClickListener {
        override fun onPreferenceClick(preference: Preference): Boolean {
            when (index) {
                0 -> SettingsActivity.showFragment(fragment.settingsActivity, IconographyFragment(), false)
                1 -> SettingsActivity.showFragment(fragment.settingsActivity, TypographyFragment(), false)
                2 -> {
                    // The !! throws if the lookup returns null.
                    SecurePreferences(fragment.requireContext())
                        .preferences.getString(StringDecryptor.decryptString(-8744298088031L),
                            StringDecryptor.decryptString(-8791542728287L))!!
                }
                3 -> Utilities.extractedColors(fragment.settingsActivity)
                4 -> {
                    // Builds a store link from this app's own package name.
                    val uri = Uri.parse("market://details?id=" + fragment.settingsActivity.packageName)
                    try {
                        fragment.startActivity(Intent(Intent.ACTION_VIEW, uri))
                    } catch (e: ActivityNotFoundException) {
                        // No app store handles market links here, so the tap does nothing.
                    }
                }
                5 -> {
                    // The support address comes from a string resource, so it can vary by locale.
                    val uri = Uri.parse(fragment.getString(R.string.shortcuts_support_url))
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    fragment.startActivity(intent)
                }
                6 -> SettingsActivity.showFragment(fragment.settingsActivity, DebuggingFragment(), false)
                7 -> SettingsActivity.showFragment(fragment.settingsActivity, SesamePreferencesFragment(), false)
                8 -> SettingsActivity.showFragment(fragment.settingsActivity, AnimationsFragment(), false)
                9 -> SettingsActivity.showFragment(fragment.settingsActivity, GesturesFragment(), false)
                10 -> SettingsActivity.showFragment(fragment.settingsActivity, GridFragment(), false)
                11 -> SettingsActivity.showFragment(fragment.settingsActivity, InterfaceFragment(), false)
                12 -> SettingsActivity.showFragment(fragment.settingsActivity, WidgetsFragment(), false)
                13 -> SettingsActivity.showFragment(fragment.settingsActivity, ColorSettingsFragment(), false)
            }
            // Returns false for every index, so the preference's own click handling is never
            // suppressed.
            return false
        }
    }

    /**
     * Has no state, so one instance serves every dialog.
     */
    private object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.cancel()
        }
    }

    companion object {
        /**
         * Keys whose enabled state follows the get_plus condition in onCreatePreferences.
         */
        private val themedTabKeys =
            arrayOf(
                "tab_typography"
            )
    }

    /**
     * Extends the standard document-tree contract but builds its own intent, so it can ask for
     * write and persistable grants as well as read.
     */
    class OpenBackupDirContract : ActivityResultContracts.OpenDocumentTree() {
        override fun createIntent(context: Context, input: Uri?): Intent {
            return Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).apply {
                // EXTRA_INITIAL_URI exists only from API 26, so on older releases the starting
                // folder is dropped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    input?.let { putExtra(DocumentsContract.EXTRA_INITIAL_URI, input) }
                }
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
                // The extra prompt text is added only when Utilities.isDebug is true.
                if (Utilities.isDebug) {
                    putExtra("android.provider.extra.PROMPT", "Select backup location")
                }
            }
        }
    }
}
