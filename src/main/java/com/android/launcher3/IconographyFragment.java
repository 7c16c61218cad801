/*
 * Builds the icon settings screen. onCreatePreferences looks up preferences by key and attaches
 * listeners for the icon pack, notification badges and dot size, the icon shape override, the icon
 * back shape and its color, and four sub-screens. Capability checks decide which entries stay,
 * which are hidden and which are removed. Choices are written to App.getDataManager().prefs, and
 * iconPackStore is told to redraw icons. When the badge resource flag is set, a
 * NotificationAccessObserver keeps the badge preferences in step with the badging setting and the
 * notification listener list, registered in onResume and unregistered in onPause.
 */
package com.android.launcher3;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreference;

import com.android.launcher3.notification.NotificationListener;
import com.android.launcher3.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import projekt.launcher.App;
import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.views.ButtonPreference;
import projekt.launcher.views.ColorPickerPreference;
import projekt.launcher.views.SeekbarPreference;

public class IconographyFragment extends BasePreferenceFragment {

    /**
     * Its summary is set by updateIconPackLabel to the selected pack's application label, or to
     * the default string when no pack is selected.
     */
    public Preference iconPackPref;
    /**
     * The global icon cache, assigned in onCreatePreferences. It supplies the pack list and the
     * current selection, and it receives notifyIconChanged after shape or color mode changes.
     */
    public IconCache iconPackStore;

    /**
     * Assigned only when Utilities.supportsIconShape is true. Every method that touches it is
     * reached only through listeners or calls set up in that branch.
     */
    public ColorPickerPreference shapeColorPref;
    /**
     * Stays null unless the custom palette is enabled and non-empty, and is passed as the color
     * dialog's presets.
     */
    public int[] shapeColors;

    /**
     * Null when the badge resource flag is false; onResume and onPause both check for null before
     * using it.
     */
    public NotificationAccessObserver notificationObserver;

    @Override
    public void onCreatePreferences(Bundle bundle, String key) {
        // Every findPreference key used below must exist in this preference resource, because the
        // results are dereferenced without null checks.
        addPreferencesFromResource(2132148255);
        Context context = requireContext();
        ContentResolver cr = context.getContentResolver();
        FragmentManager fm = getParentFragmentManager();

        // Icon pack
        iconPackStore = AppGlobals.instance.getIconCache();
        iconPackPref = findPreference("iconpack");
        // Returning true marks the click as handled, so no further click handling runs for this
        // preference.
        iconPackPref.setOnPreferenceClickListener(pref -> {
            showIconPackDialog();
            return true;
        });

        // Badges
        final ButtonPreference badgePref = findPreference("pref_icon_badging");
        // This flag is read once to set the starting enabled state of the placement and style
        // entries; onSettingChanged overwrites both when it runs.
        final boolean notifBadging = badgePref.widgetVisible;
        final Preference badgePlacementPref = findPreference("pref_icon_badging_placement");
        final Preference badgeStylePref = findPreference("pref_icon_badging_style");
        badgeStylePref.setEnabled(notifBadging);
        badgePlacementPref.setEnabled(notifBadging);

        SwitchPreference dotSwitchPref = findPreference("pref_enable_custom_notification_dot_size");
        SeekbarPreference dotSliderPref = findPreference("pref_notification_dot_size");

        // This boolean resource gates the whole badge section: either the observer and the
        // dot-size listener are set up, or the badge category and both dot entries are hidden.
        if (getResources().getBoolean(2131034124)) {
            // Setup the notification observer
            notificationObserver = new NotificationAccessObserver(
                    badgePref,
                    dotSwitchPref,
                    dotSliderPref,
                    badgePlacementPref,
                    badgeStylePref,
                    cr,
                    fm
            );

            dotSwitchPref.setOnPreferenceChangeListener((pref, val) -> onDotSizeToggled(dotSliderPref, pref, val));
            dotSwitchPref.setVisible(true);
            // The change listener fires only on later toggles, so the slider's starting visibility
            // is copied from the stored switch state here.
            dotSliderPref.setVisible(dotSwitchPref.isChecked());
        } else {
            // Hide the category
            PreferenceCategory categoryPref = findPreference("icon_badge_category");
            PreferenceCategory categoryDividerPref = findPreference("icon_badge_category_divider");
            categoryPref.setVisible(false);
            categoryDividerPref.setVisible(false);

            dotSwitchPref.setVisible(false);
            dotSliderPref.setVisible(false);
        }

        // Iconography
        findPreference("workspace_iconography")
                .setOnPreferenceClickListener(pref -> openIconTextSettingsFragment(fm, pref));
        findPreference("dock_iconography")
                .setOnPreferenceClickListener(pref -> openDockIconTextFragment(fm, pref));
        findPreference("appdrawer_iconography")
                .setOnPreferenceClickListener(pref -> openIconTextColorFragment(fm, pref));
        findPreference("folder_iconography")
                .setOnPreferenceClickListener(pref -> openFolderIconSettingsFragment(fm, pref));

        // Icon style
        // Where overriding the icon shape isn't supported, the entry is removed
        final Preference overrideShapePref;
        final ListPreference iconColorModePref;
        final PreferenceGroup iconStylePref =
                findPreference("icon_style_category");

        // When shadow icons are unsupported, the override-shape entry is removed from the icon
        // style group rather than only hidden.
        if (ShadowIconDrawable.isSupported()) {
            overrideShapePref = findPreference("pref_override_icon_shape");
            String[] shapeValues = getResources().getStringArray(2130903062);
            String[] shapeLabels = getResources().getStringArray(2130903061);

            String overrideShapePathValue = App.getDataManager().getOverrideIconShape();
            // A linear search matches the stored shape against shapeValues. For example, with
            // values {"a","b","c"} and stored "b", the index is 1 and the summary is
            // shapeLabels[1]. With no stored value or an unknown one, the index falls back to 0,
            // which assumes both arrays are parallel and non-empty.
            int selectedIndex = -1;
            for (int i = 0; i < shapeValues.length; i++) {
                if (shapeValues[i].equals(overrideShapePathValue)) {
                    selectedIndex = i;
                    break;
                }
            }
            if (selectedIndex == -1) {
                selectedIndex = 0;
            }

            overrideShapePref.setSummary(shapeLabels[selectedIndex]);
            // The lambda captures both arrays, so the dialog's row index maps to the same value
            // and label later.
            overrideShapePref.setOnPreferenceClickListener((pref) -> {
                return showIconShapeDialog(context, shapeValues, overrideShapePref, shapeLabels, pref);
            });
        } else {
            iconStylePref.removePreferenceRecursively("pref_override_icon_shape");
        }

        if (Utilities.supportsIconShape) {
            final SwitchPreference iconBackShapePref;
            iconBackShapePref = findPreference("pref_draw_icon_back_shape");
            iconColorModePref = findPreference("pref_draw_icon_shape_color_mode");

            // Check if we have custom colors for the shape color option.
            // An empty array means there are no custom colors.
            if (DrawerPrefs.isCustomPaletteEnabled()) {
                // An empty palette becomes null, so the color dialog gets no presets and uses the
                // other positive-button text.
                int[] customColors = DrawerPrefs.getCustomPalette(context);
                shapeColors = customColors.length == 0 ? null : customColors;
            }

            // Color picker
            shapeColorPref = findPreference("pref_draw_icon_shape_color_mode_color");
            shapeColorPref.setOnPreferenceClickListener(this::onShapeColorClick);

            // Toggles
            iconBackShapePref.setOnPreferenceChangeListener((pref, val) -> {
                return onBackShapeToggled(iconColorModePref, pref, val);
            });
            iconColorModePref.setOnPreferenceChangeListener((pref, val) -> {
                return onColorModeChanged(iconBackShapePref, pref, val);
            });

            // Refresh the states
            iconColorModePref.setVisible(iconBackShapePref.isChecked());
            shapeColorPref.setVisible(iconColorModePref.getValue().equals("static") &&
                    iconBackShapePref.isChecked());
            // Loads the stored color, white by default, into the picker's summary and swatch;
            // setShapeColor also writes the value back.
            setShapeColor(App.getDataManager().prefs.getInt("pref_draw_icon_shape_color_mode_color", Color.WHITE));
        } else {
            // Remove related preferences from the category
            iconStylePref.removePreferenceRecursively("pref_draw_icon_back_shape");
            iconStylePref.removePreferenceRecursively("pref_draw_icon_shape_color_mode");
            iconStylePref.removePreferenceRecursively("pref_draw_icon_shape_color_mode_color");
        }
    }

    /**
     * The tapped row index goes straight into shapeValues and shapeLabels, so the code relies on
     * IconShapeAdapter listing rows in array order. Returning true consumes the preference click.
     */
    public boolean showIconShapeDialog(Context context, String[] shapeValues, final Preference pref, String[] shapeLabels, Preference preference) {
        IconShapeAdapter adapter = new IconShapeAdapter(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogInterface.OnClickListener listener = (dialog, which) ->
                onIconShapeSelected(shapeValues, pref, shapeLabels, dialog, which);
        builder.setAdapter(adapter, listener);
        builder.show();
        return true;
    }

    /**
     * commit() writes synchronously, so the new shape is stored before notifyIconChanged asks
     * icons to redraw. The summary is then set to the matching label, and the adapter-based dialog
     * closes by itself on selection.
     */
    public void onIconShapeSelected(String[] shapeValues, final Preference pref, String[] shapeLabels, DialogInterface dialog, int which) {
        LauncherPreferences launcherPrefs = App.getDataManager();
        String shape = shapeValues[which];
        SharedPreferences.Editor editor = launcherPrefs.prefs.edit();
        editor.putString("pref_override_icon_shape", shape);
        editor.commit();
        iconPackStore.notifyIconChanged();
        pref.setSummary(shapeLabels[which]);
    }

    /**
     * loadIconPacks runs first so the adapter copies an up-to-date iconPacks map. The adapter then
     * puts its own default entry at row 0.
     */
    public final void showIconPackDialog() {
        iconPackStore.loadIconPacks();

        Context context = requireContext();
        IconPackAdapter adapter = new IconPackAdapter(context, iconPackStore.iconPacks);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogInterface.OnClickListener listener = (d, w) -> onIconPackSelected(adapter, d, w);
        builder.setAdapter(adapter, listener);
        builder.show();
    }

    /**
     * newVal is the switch's new Boolean value, and returning true lets the change be saved.
     */
    public static boolean onDotSizeToggled(SeekbarPreference dotSliderPref, Preference preference, Object newVal) {
        dotSliderPref.setVisible((Boolean) newVal);
        return true;
    }

    /**
     * Replaces the content of R.id.container with the sub-screen and pushes it onto the back stack
     * under its class name. Back then returns here, and onResume restores this screen's title.
     * Returns false, so the click is not reported as handled.
     */
    public static boolean openIconTextColorFragment(FragmentManager fm, Preference pref) {
        String tag = IconTextColorFragment.class.getName();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(2130837509, 2130837510, 2130837509, 2130837510);
        transaction.replace(R.id.container, new IconTextColorFragment(), tag);
        transaction.addToBackStack(tag);
        transaction.commit();
        return false;
    }

    /**
     * Same transaction pattern as openIconTextColorFragment, opening IconTextSettingsFragment.
     */
    public static boolean openIconTextSettingsFragment(FragmentManager fm, Preference pref) {
        String tag = IconTextSettingsFragment.class.getName();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(2130837509, 2130837510, 2130837509, 2130837510);
        transaction.replace(R.id.container, new IconTextSettingsFragment(), tag);
        transaction.addToBackStack(tag);
        transaction.commit();
        return false;
    }

    /**
     * Same transaction pattern as openIconTextColorFragment, opening FolderIconSettingsFragment.
     */
    public static boolean openFolderIconSettingsFragment(FragmentManager fm, Preference pref) {
        String tag = FolderIconSettingsFragment.class.getName();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(2130837509, 2130837510, 2130837509, 2130837510);
        transaction.replace(R.id.container, new FolderIconSettingsFragment(), tag);
        transaction.addToBackStack(tag);
        transaction.commit();
        return false;
    }

    /**
     * Same transaction pattern as openIconTextColorFragment, opening DockIconTextFragment.
     */
    public static boolean openDockIconTextFragment(FragmentManager fm, Preference pref) {
        String tag = DockIconTextFragment.class.getName();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(2130837509, 2130837510, 2130837509, 2130837510);
        transaction.replace(R.id.container, new DockIconTextFragment(), tag);
        transaction.addToBackStack(tag);
        transaction.commit();
        return false;
    }

    /**
     * Opens the color dialog seeded with the stored shape color, with custom colors and the alpha
     * slider off. The presets are shapeColors, possibly null, and that null check picks the
     * positive-button text. The key joins this class's simple name and the preference key with
     * '|', giving "IconographyFragment|pref_draw_icon_shape_color_mode_color". Returns false.
     */
    public boolean onShapeColorClick(Preference preference) {
        ColorDialogs.ColorDialogBuilder builder = new ColorDialogs.ColorDialogBuilder(requireContext(), 2131952038);
        builder.titleSub = 2131951795;
        builder.allowCustom = false;
        builder.setColor(App.getDataManager().prefs.getInt("pref_draw_icon_shape_color_mode_color", Color.WHITE));
        builder.showAlphaSlider = false;
        int[] presets = builder.presets = shapeColors;
        builder.onColorSelectedListener = null;
        builder.positiveButtonText = presets != null ? 2131952351 : 2131952350;
        builder.key = IconographyFragment.class.getSimpleName()
                + "|pref_draw_icon_shape_color_mode_color";
        builder.show(getActivity());
        return false;
    }

    /**
     * Builds the summary from the hex form minus its first two characters; for example, 0xFFFFFFFF
     * gives "FFFFFFFF", then "FFFFFF", then "#FFFFFF". The picker is redrawn only when the color
     * really changed, and the value is saved with apply(), which writes in the background.
     */
    public void setShapeColor(int newVal) {
        // For the sake of summary text, we only use the RGB color.
        String shapeColor = Integer.toHexString(newVal).toUpperCase();
        if (shapeColor.length() >= 2) {
            shapeColor = shapeColor.substring(2);
        }
        shapeColorPref.setSummary("#" + shapeColor);

        // Update color
        if (newVal != shapeColorPref.color) {
            shapeColorPref.color = newVal;
            shapeColorPref.notifyChanged();
        }

        App.getDataManager().prefs.edit()
                .putInt("pref_draw_icon_shape_color_mode_color", newVal)
                .apply();
    }

    /**
     * Runs before the list value is saved, so it uses newVal rather than the preference's
     * getValue() to decide whether the color picker shows.
     */
    public boolean onColorModeChanged(SwitchPreference backShapePref, Preference preference, Object newVal) {
        iconPackStore.notifyIconChanged();
        shapeColorPref.setVisible(newVal.equals("static") && backShapePref.isChecked());
        return true;
    }

    /**
     * Runs before the switch value is saved, so newVal gives the new back-shape state while
     * colorModePref.getValue() still holds the current mode.
     */
    public boolean onBackShapeToggled(ListPreference colorModePref, Preference preference, Object newVal) {
        iconPackStore.notifyIconChanged();
        boolean isEnabled = (boolean) newVal;
        colorModePref.setVisible(isEnabled);
        shapeColorPref.setVisible(isEnabled && colorModePref.getValue().equals("static"));
        return true;
    }

    /**
     * which indexes adapter.entries, where row 0 is the default entry with an empty package name;
     * updateIconPackLabel then shows the default summary for it.
     */
    public void onIconPackSelected(IconPackAdapter adapter, @SuppressWarnings("unused") DialogInterface dialog, int which) {
        final String packageName = adapter.entries.get(which).packageName;
        iconPackStore.setSelectedPackage(packageName, false);
        updateIconPackLabel();
    }

    @Override
    public void onResume () {
        super.onResume();
        // Back from a sub-screen shows this screen's title again.
        if (isVisible()) ((SettingsActivity) requireActivity()).setTitleForFragment(getClass().getSimpleName());
        // Refreshes the summary each time this screen comes back into view.
        updateIconPackLabel();
        // Watches both the badging setting and the listener list, so a change to either one
        // re-runs onSettingChanged. Registered on every resume, as onPause unregisters it.
        if (notificationObserver != null)
            notificationObserver.observe("notification_badging", "enabled_notification_listeners");
    }

    @Override
    public void onPause() {
        // The observer exists only when the badge resource is true; onResume registers it again.
        SettingChangeListener.SettingObserver observer = notificationObserver;
        if (observer != null) {
            // Unregisters from the same resolver passed to the observer, which matches the
            // registration done through observe in onResume.
            observer.resolver.unregisterContentObserver(observer);
        }
        super.onPause();
    }

    /**
     * A null or empty selection shows the default string. Otherwise the installed app's label is
     * used, and if the package can't be found the exception is swallowed and the summary is left
     * unchanged.
     */
    public final void updateIconPackLabel() {
        String iconPackPkg = iconPackStore.getSelectedPackage();
        if (TextUtils.isEmpty(iconPackPkg)) {
            iconPackPref.setSummary(2131952027);
        } else {
            ApplicationInfo info = null;
            try {
                info = requireContext().getPackageManager()
                        .getApplicationInfo(iconPackPkg, 0);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            if (info != null) {
                iconPackPref.setSummary(requireContext().getPackageManager()
                        .getApplicationLabel(info).toString());
            }
        }
    }

    /**
     * Rows come from the cache's pack map, sorted by label ignoring case, and then a default entry
     * with an empty package name is put first. For example, labels "beta" and "Alpha" become
     * [default, Alpha, beta]. The selection is read once at construction.
     */
    public static class IconPackAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        public ArrayList<IconCache.IconEntry> entries;
        public String selectedPackage;

        public IconPackAdapter(Context context, Map<String, IconCache.IconEntry> iconPacks) {
            inflater = LayoutInflater.from(context);
            entries = new ArrayList<>(iconPacks.values());
            Collections.sort(entries,
                    (o1, o2) -> o1.label.toString().compareToIgnoreCase(o2.label.toString()));

            // Add default icons
            IconCache iconPackStore = AppGlobals.instance.getIconCache();
            Resources res = context.getResources();
            PackageManager pm = context.getPackageManager();

            // SystemUI's icon is used as the default icon
            Drawable defaultIcon;
            // The System UI app's icon is used for the default row; when that package can't be
            // found, a bundled drawable is used instead.
            try {
                defaultIcon = pm.getApplicationIcon("com.android.systemui");
            } catch (PackageManager.NameNotFoundException e) {
                defaultIcon = res.getDrawable(2131755009);
            }
            entries.add(0,
                    new IconCache.IconEntry(res.getString(2131952027),
                            defaultIcon,
                            ""));
            selectedPackage = iconPackStore.getSelectedPackage();
        }

        @Override
        public Object getItem(int position) {
            // Returns the package name, not the entry itself; onIconPackSelected reads entries
            // directly instead.
            return entries.get(position).packageName;
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused, and a new one is inflated only when none is given.
            if (convertView == null) {
                convertView = inflater.inflate(2131623995, null);
            }
            final IconCache.IconEntry entry = entries.get(position);
            ((TextView) convertView.findViewById(R.id.title)).setText(entry.label);
            ((ImageView) convertView.findViewById(R.id.icon)).setImageDrawable(entry.icon);
            ((RadioButton)convertView.findViewById(R.id.radio)).setChecked(entry.packageName.equals(selectedPackage));
            return convertView;
        }
    }

    /**
     * A confirmation dialog whose cancel button only dismisses. Its positive button, handled in
     * onClick, opens the system notification listener settings.
     */
    public static class NotificationAccessDialogFragment extends DialogFragment
            implements DialogInterface.OnClickListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Context context = requireContext();
            String message = context.getString(2131952159,
                    context.getString(2131951813));

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(2131952484);
            builder.setMessage(message);
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setPositiveButton(2131952481, this);
            return builder.create();
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // Below API 22 the positive button does nothing. Otherwise it starts the listener
            // settings as a new task and passes this app's NotificationListener component, in
            // flattened form, under the settings fragment-args key.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                Context context = requireContext();
                ComponentName cn = new ComponentName(context, NotificationListener.class);

                Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(":settings:fragment_args_key", cn.flattenToString());
                context.startActivity(intent);
            }
        }
    }

    /**
     * Reacts to setting changes reported by its base observer by recomputing notification access.
     * From that it enables or disables the badge placement, style and dot-size entries, and it
     * installs itself as the badge entry's click handler when needed.
     */
    public static class NotificationAccessObserver extends SettingChangeListener.SettingObserver
            implements Preference.OnPreferenceClickListener {

        /**
         * Starts true and is recomputed only while badging is enabled; when badging is disabled it
         * keeps its last value.
         */
        public boolean notificationAccessGranted = true;
        public final ButtonPreference badgePref;
        public final SwitchPreference dotSizeSwitch;
        public final SeekbarPreference dotSizeSeekbar;
        public final Preference badgeStylePref;
        public final Preference badgePlacementPref;

        public final ContentResolver resolver;
        public final FragmentManager fragmentManager;

        public NotificationAccessObserver(ButtonPreference badgePref,
                                   SwitchPreference dotSizeSwitch,
                                   SeekbarPreference dotSizeSeekbar,
                                   Preference badgePlacementPref,
                                   Preference badgeStylePref,
                                   ContentResolver resolver,
                                   FragmentManager fragmentManager) {
            super(resolver);
            this.badgePref = badgePref;
            this.dotSizeSwitch = dotSizeSwitch;
            this.dotSizeSeekbar = dotSizeSeekbar;
            this.badgeStylePref = badgeStylePref;
            this.badgePlacementPref = badgePlacementPref;
            // The resolver is also kept here so onSettingChanged can read the secure setting and
            // onPause can unregister.
            this.resolver = resolver;
            this.fragmentManager = fragmentManager;
        }

        @Override
        public void onSettingChanged(boolean enabled) {
            // Enabled and disabled badging each pick their own summary; enabled badging without
            // listener access switches to a third one.
            int prefSummary = enabled ? 2131952021 : 2131952020;
            if (enabled) {
                // Check for notification access
                final String enabledListeners = Settings.Secure.getString(resolver,
                    "enabled_notification_listeners");
                ComponentName cn = new ComponentName(badgePref.getContext(), NotificationListener.class);
                // Access counts as granted when the stored listener list contains this component
                // in either flattened form, such as "pkg/pkg.x.NotificationListener" or the short
                // "pkg/.x.NotificationListener". A null list means no access.
                notificationAccessGranted = enabledListeners != null &&
                        (enabledListeners.contains(cn.flattenToString()) ||
                        enabledListeners.contains(cn.flattenToShortString()));

                if (!notificationAccessGranted) {
                    prefSummary = 2131952484;
                }
            }

            // Set the placement and style preference states
            badgePlacementPref.setEnabled(notificationAccessGranted);
            badgeStylePref.setEnabled(notificationAccessGranted);

            // Set the switch and click event
            boolean accessMissing = !notificationAccessGranted;
            // widgetVisible is true while access is missing, and notifyChanged runs only when the
            // flag actually flips, which avoids redundant rebinds.
            if (badgePref.widgetVisible != accessMissing) {
                badgePref.widgetVisible = accessMissing;
                badgePref.notifyChanged();
            }
            // The click handler is cleared only when access is granted and icon shapes are
            // supported; in every other case clicks reach onPreferenceClick.
            badgePref.setOnPreferenceClickListener(notificationAccessGranted && Utilities.supportsIconShape ? null : this);
            badgePref.setSummary(prefSummary);

            // Update dot size preferences
            dotSizeSwitch.setEnabled(notificationAccessGranted);
            dotSizeSeekbar.setEnabled(notificationAccessGranted);
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Shows the access dialog when icon shapes are supported or access is missing.
            // Otherwise it opens the listener settings directly with the same intent as the
            // dialog. The click is always reported as handled.
            if (Utilities.supportsIconShape || !notificationAccessGranted) {
                // Show the dialog to open notification access settings
                new NotificationAccessDialogFragment()
                        .show(fragmentManager, "notification_access");
            } else {
                // Open the notification listener settings
                ComponentName cn = new ComponentName(preference.getContext(),
                        NotificationListener.class);
                Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(":settings:fragment_args_key", cn.flattenToString());
                preference.getContext().startActivity(intent);
            }
            return true;
        }
    }
}
