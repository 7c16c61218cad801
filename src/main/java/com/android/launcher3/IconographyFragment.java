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

import androidx.appcompat.app.AlertController;
import androidx.fragment.app.FragmentManager;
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
import projekt.launcher.views.ButtonPreference;
import projekt.launcher.views.ColorPickerPreference;
import projekt.launcher.views.SeekbarPreference;

public class IconographyFragment extends BasePreferenceFragment {

    public Preference iconPackPref;
    public IconCache iconPackStore;

    public ColorPickerPreference shapeColorPref;
    public int[] shapeColors;

    public NotificationAccessObserver notificationObserver;

    @Override
    public void onCreatePreferences(Bundle bundle, String key) {
        addPreferencesFromResource(2132148255);
        Context context = getSafeContext();
        ContentResolver cr = context.getContentResolver();
        FragmentManager fm = fragmentManager;

        // Icon pack
        iconPackStore = IconCacheHolder.INSTANCE.get();
        iconPackPref = findPreference("iconpack");
        iconPackPref.mOnClickListener = pref -> {
            showIconPackDialog();
            // Returning true marks the click as handled.
            return true;
        };

        // Badges
        final ButtonPreference badgePref = findPreference("pref_icon_badging");
        final boolean notifBadging = badgePref.ZaTnChEIK2lybQunynTtJG;
        final Preference badgePlacementPref = findPreference("pref_icon_badging_placement");
        final Preference badgeStylePref = findPreference("pref_icon_badging_style");
        badgeStylePref.ZAd855HueYL791mdbWtFUm9(notifBadging);
        badgePlacementPref.ZAd855HueYL791mdbWtFUm9(notifBadging);

        SwitchPreference dotSwitchPref = findPreference("pref_enable_custom_notification_dot_size");
        SeekbarPreference dotSliderPref = findPreference("pref_notification_dot_size");

        // When this boolean resource is false, the badge category is hidden and both dot-size
        // preferences are passed false instead of getting listeners.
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
            // Watches both the badging setting and the listener list, so a change to either one
            // re-runs onSettingChanged.
            notificationObserver.observe("notification_badging", "enabled_notification_listeners");

            // The slider follows the switch. It is set from the stored state now and from newVal
            // on each toggle.
            dotSwitchPref.mOnChangeListener = (pref, val) -> onDotSizeToggled(dotSliderPref, pref, val);
            dotSwitchPref.DKrS33DyRdusozVDwZ3POSwt(true);
            dotSliderPref.DKrS33DyRdusozVDwZ3POSwt(dotSwitchPref.ZaTnChEIK2lybQunynTtJG);
        } else {
            // Hide the category
            PreferenceCategory categoryPref = findPreference("icon_badge_category");
            PreferenceCategory categoryDividerPref = findPreference("icon_badge_category_divider");
            PreferenceUtils.INSTANCE.hide(categoryPref);
            PreferenceUtils.INSTANCE.hide(categoryDividerPref);

            dotSwitchPref.DKrS33DyRdusozVDwZ3POSwt(false);
            dotSliderPref.DKrS33DyRdusozVDwZ3POSwt(false);
        }

        // Iconography
        findPreference("workspace_iconography")
                .mOnClickListener = new WorkspaceIconClickListener(fm);
        findPreference("dock_iconography")
                .mOnClickListener = new DockIconClickListener(fm);
        findPreference("appdrawer_iconography")
                .mOnClickListener = new AppDrawerIconClickListener(fm);
        findPreference("folder_iconography")
                .mOnClickListener = new FolderIconClickListener(fm);

        // Icon style
        // Where overriding the icon shape isn't supported, the entry is removed
        final Preference overrideShapePref;
        final ListPreference iconColorModePref;
        final PreferenceGroup iconStylePref =
                findPreference("icon_style_category");

        if (ShadowIconDrawable.isSupported()) {
            overrideShapePref = findPreference("pref_override_icon_shape");
            String[] shapeValues = getResources().getStringArray(2130903062);
            String[] shapeLabels = getResources().getStringArray(2130903061);

            String overrideShapePathValue = App.getLauncherPreferences().getOverrideIconShape();
            // A stored value that matches no entry, including null, falls back to index 0. This
            // relies on shapeValues being non-empty and on shapeLabels being in the same order as
            // shapeValues.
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

            overrideShapePref.Gr2U6jDOeA8pDvBtcC7WFnTo(shapeLabels[selectedIndex]);
            overrideShapePref.mOnClickListener = (pref) -> {
                return showIconShapeDialog(context, shapeValues, overrideShapePref, shapeLabels, pref);
            };
        } else {
            iconStylePref.squWW34ieqd7NHbXB("pref_override_icon_shape");
        }

        if (Utilities.supportsIconShape) {
            final SwitchPreference iconBackShapePref;
            iconBackShapePref = findPreference("pref_draw_icon_back_shape");
            iconColorModePref = findPreference("pref_draw_icon_shape_color_mode");

            // Check if we have custom colors for the shape color option.
            // An empty array means there are no custom colors.
            if (DrawerPrefs.hasCustomShapeColors()) {
                int[] customColors = DrawerPrefs.getCustomShapeColors(context);
                // An empty custom array is stored as null, so presets and the button text in
                // onShapeColorClick treat "no custom colors" the same as "none configured".
                shapeColors = customColors.length == 0 ? null : customColors;
            }

            // Color picker
            shapeColorPref = findPreference("pref_draw_icon_shape_color_mode_color");
            shapeColorPref.mOnClickListener = this::onShapeColorClick;

            // Toggles
            iconBackShapePref.mOnChangeListener = (pref, val) -> {
                return onBackShapeToggled(iconColorModePref, pref, val);
            };
            iconColorModePref.mOnChangeListener = (pref, val) -> {
                return onColorModeChanged(iconBackShapePref, pref, val);
            };

            // Refresh the states
            iconColorModePref.DKrS33DyRdusozVDwZ3POSwt(iconBackShapePref.ZaTnChEIK2lybQunynTtJG);
            // The initial state uses the same rule as the change listeners: "static" mode with the
            // back shape switched on.
            shapeColorPref.DKrS33DyRdusozVDwZ3POSwt(iconColorModePref.squWW34ieqd7NHbXB.equals("static") &&
                    iconBackShapePref.ZaTnChEIK2lybQunynTtJG);
            // The picker summary starts from the stored color, with white as the default. This
            // writes the same value back.
            setShapeColor(App.getSharedPrefs().getInt("pref_draw_icon_shape_color_mode_color", Color.WHITE));
        } else {
            // Remove related preferences from the category
            iconStylePref.squWW34ieqd7NHbXB("pref_draw_icon_back_shape");
            iconStylePref.squWW34ieqd7NHbXB("pref_draw_icon_shape_color_mode");
            iconStylePref.squWW34ieqd7NHbXB("pref_draw_icon_shape_color_mode_color");
        }
    }

    public boolean showIconShapeDialog(Context context, String[] shapeValues, final Preference pref, String[] shapeLabels, Preference preference) {
        IconShapeAdapter adapter = new IconShapeAdapter(context);
        LauncherAlertDialog.Builder builder = new LauncherAlertDialog.Builder(context);
        DialogInterface.OnClickListener listener = (dialog, which) ->
                onIconShapeSelected(shapeValues, pref, shapeLabels, dialog, which);
        AlertController.AlertParams params = builder.params;
        params.mAdapter = adapter;
        params.BldBORHV9mz5x4rCk = listener;
        builder.show();
        return true;
    }

    public void onIconShapeSelected(String[] shapeValues, final Preference pref, String[] shapeLabels, DialogInterface dialog, int which) {
        LauncherPreferences launcherPrefs = App.getLauncherPreferences();
        // which indexes both shapeValues and shapeLabels, so the dialog rows must follow the order
        // of those arrays.
        String shape = shapeValues[which];
        SharedPreferences.Editor editor = launcherPrefs.prefs.edit();
        editor.putString("pref_override_icon_shape", shape);
        // commit() writes synchronously, so the new shape is stored before notifyIconChanged()
        // runs.
        editor.commit();
        iconPackStore.notifyIconChanged();
        pref.Gr2U6jDOeA8pDvBtcC7WFnTo(shapeLabels[which]);
    }

    public final void showIconPackDialog() {
        // Packs are reloaded each time the dialog opens, so packs installed since the last opening
        // are listed.
        iconPackStore.loadIconPacks();

        Context context = getSafeContext();
        IconPackAdapter adapter = new IconPackAdapter(context, iconPackStore.iconPacks);
        LauncherAlertDialog.Builder builder = new LauncherAlertDialog.Builder(context);
        DialogInterface.OnClickListener listener = (d, w) -> onIconPackSelected(adapter, d, w);
        AlertController.AlertParams params = builder.params;
        params.mAdapter = adapter;
        params.BldBORHV9mz5x4rCk = listener;
        builder.show();
    }

    public static boolean onDotSizeToggled(SeekbarPreference dotSliderPref, Preference val, Object newVal) {
        dotSliderPref.DKrS33DyRdusozVDwZ3POSwt((Boolean) newVal);
        return true;
    }

    public static boolean openIconColorFragment(FragmentManager fm, Preference pref) {
        String tag = IconColorFragment.class.getName();
        // The class name is used both as the fragment tag and as the back stack name.
        PendingFragmentTransaction transaction = new BackStackTransaction(fm);
        transaction.setCustomAnimations(2130837509, 2130837510, 2130837509, 2130837510);
        transaction.replace(R.id.container, new IconColorFragment(), tag);
        transaction.addToBackStack(tag);
        transaction.commit();
        // Returns false, so the preference's default click handling still runs after the
        // transaction.
        return false;
    }

    public static boolean openIconBadgeFragment(FragmentManager fm, Preference pref) {
        String tag = IconTextSettingsFragment.class.getName();
        PendingFragmentTransaction transaction = new BackStackTransaction(fm);
        transaction.setCustomAnimations(2130837509, 2130837510, 2130837509, 2130837510);
        transaction.replace(R.id.container, new IconTextSettingsFragment(), tag);
        transaction.addToBackStack(tag);
        transaction.commit();
        return false;
    }

    public static boolean openIconShapeFragment(FragmentManager fm, Preference pref) {
        String tag = FolderIconSettingsFragment.class.getName();
        PendingFragmentTransaction transaction = new BackStackTransaction(fm);
        transaction.setCustomAnimations(2130837509, 2130837510, 2130837509, 2130837510);
        transaction.replace(R.id.container, new FolderIconSettingsFragment(), tag);
        transaction.addToBackStack(tag);
        transaction.commit();
        return false;
    }

    public static boolean openDockTextFragment(FragmentManager fm, Preference pref) {
        String tag = DockTextFragment.class.getName();
        PendingFragmentTransaction transaction = new BackStackTransaction(fm);
        transaction.setCustomAnimations(2130837509, 2130837510, 2130837509, 2130837510);
        transaction.replace(R.id.container, new DockTextFragment(), tag);
        transaction.addToBackStack(tag);
        transaction.commit();
        return false;
    }

    public boolean onShapeColorClick(Preference preference) {
        ColorDialog.Builder builder = new ColorDialog.Builder(getSafeContext(), 2131952038);
        builder.titleRes = 2131951795;
        builder.allowCustomColors = false;
        builder.setColor(App.getSharedPrefs().getInt("pref_draw_icon_shape_color_mode_color", Color.WHITE));
        // The alpha slider is off, matching the summary, which shows only RGB.
        builder.showAlphaSlider = false;
        // presets is null when no custom colors exist, and that choice picks the button text
        // below.
        int[] presets = builder.presets = shapeColors;
        builder.onColorSelectedListener = null;
        builder.buttonTextRes = presets != null ? 2131952351 : 2131952350;
        // Combines the class name and the preference key with "|" to form the dialog id.
        builder.dialogId = IconographyFragment.class.getSimpleName()
                + "|pref_draw_icon_shape_color_mode_color";
        builder.show(getActivity());
        return false;
    }

    public void setShapeColor(int newVal) {
        // For the sake of summary text, we only use the RGB color.
        String shapeColor = Integer.toHexString(newVal).toUpperCase();
        // Integer.toHexString gives the full ARGB value, so dropping the first two digits removes
        // the alpha byte. For example, Color.WHITE 0xFFFFFFFF gives "FFFFFFFF", shown as
        // "#FFFFFF", and 0xFFFF0000 gives "#FF0000".
        if (shapeColor.length() >= 2) {
            shapeColor = shapeColor.substring(2);
        }
        shapeColorPref.Gr2U6jDOeA8pDvBtcC7WFnTo("#" + shapeColor);

        // Update color
        if (newVal != shapeColorPref.color) {
            shapeColorPref.color = newVal;
            shapeColorPref.jUL8Ysf6AnfWhd1bQDK4();
        }

        // Same key as the reads in onCreatePreferences and onShapeColorClick. apply() writes
        // asynchronously, and the in-memory value is visible to those reads at once.
        App.getSharedPrefs().edit()
                .putInt("pref_draw_icon_shape_color_mode_color", newVal)
                .apply();
    }

    public boolean onColorModeChanged(SwitchPreference backShapePref, Preference preference, Object newVal) {
        iconPackStore.notifyIconChanged();
        // newVal is the pending selection, so it is tested instead of the list's current value.
        // The picker is enabled only for "static" with the back shape on. This is the same rule as
        // onBackShapeToggled and the initial refresh, and all three must agree.
        shapeColorPref.DKrS33DyRdusozVDwZ3POSwt(newVal.equals("static") && backShapePref.ZaTnChEIK2lybQunynTtJG);
        return true;
    }

    public boolean onBackShapeToggled(ListPreference colorModePref, Preference preference, Object newVal) {
        iconPackStore.notifyIconChanged();
        // A SwitchPreference passes a Boolean, so this unboxing cast holds for this listener.
        boolean isEnabled = (boolean) newVal;
        colorModePref.DKrS33DyRdusozVDwZ3POSwt(isEnabled);
        // The switch's new state comes from newVal, while the color mode is read from the list,
        // which holds its committed value here.
        shapeColorPref.DKrS33DyRdusozVDwZ3POSwt(isEnabled && colorModePref.squWW34ieqd7NHbXB.equals("static"));
        return true;
    }

    public void onIconPackSelected(IconPackAdapter adapter, @SuppressWarnings("unused") DialogInterface dialog, int which) {
        // Position 0 is the default entry with an empty package name. Selecting it stores "",
        // which updateIconPackLabel shows as the default label.
        final String packageName = adapter.entries.get(which).packageName;
        iconPackStore.setSelectedPackage(packageName, false);
        updateIconPackLabel();
    }

    @Override
    public void onResume () {
        shouldRefresh = true;
        updateIconPackLabel();
    }

    @Override
    public void onPause() {
        // The observer exists only when the badge resource is true. It is cleared after
        // unregistering, so a second pause does not unregister it again.
        SettingsObserver.Secure observer = notificationObserver;
        if (observer != null) {
            observer.contentResolver.unregisterContentObserver(observer);
            notificationObserver = null;
        }
        shouldRefresh = true;
    }

    public final void updateIconPackLabel() {
        String iconPackPkg = iconPackStore.getSelectedPackage();
        // Null or empty means no pack is chosen, the same "" that the adapter's default entry
        // carries.
        if (TextUtils.isEmpty(iconPackPkg)) {
            iconPackPref.wyuC6qvLoH2(2131952027);
        } else {
            ApplicationInfo info = null;
            try {
                info = getSafeContext().getPackageManager()
                        .getApplicationInfo(iconPackPkg, 0);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            // If the package is no longer installed, the summary is left as it was.
            if (info != null) {
                iconPackPref.Gr2U6jDOeA8pDvBtcC7WFnTo(getSafeContext().getPackageManager()
                        .getApplicationLabel(info).toString());
            }
        }
    }

    public static class IconPackAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        public ArrayList<IconCache.IconEntry> entries;
        public String selectedPackage;

        public IconPackAdapter(Context context, Map<String, IconCache.IconEntry> iconPacks) {
            inflater = LayoutInflater.from(context);
            entries = new ArrayList<>(iconPacks.values());
            // Packs are sorted by label, ignoring case, before the default entry is inserted, so
            // the default always stays first.
            Collections.sort(entries,
                    (o1, o2) -> o1.label.toString().compareToIgnoreCase(o2.label.toString()));

            // Add default icons
            IconCache iconPackStore = IconCacheHolder.INSTANCE.get();
            Resources res = context.getResources();
            PackageManager pm = context.getPackageManager();

            // SystemUI's icon is used as the default icon
            Drawable defaultIcon;
            // If the SystemUI package can't be resolved, a bundled drawable is used instead, so
            // the default row always has an icon.
            try {
                defaultIcon = pm.getApplicationIcon("com.android.systemui");
            } catch (PackageManager.NameNotFoundException e) {
                defaultIcon = res.getDrawable(2131755009);
            }
            entries.add(0,
                    new IconCache.IconEntry(res.getString(2131952027),
                            defaultIcon,
                            ""));
            // The selection is read once here, so the radio states reflect the moment the dialog
            // was built.
            selectedPackage = iconPackStore.getSelectedPackage();
        }

        @Override
        public Object getItem(int position) {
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
            // Recycled rows are reused. Only a missing view is inflated, and every field is then
            // rewritten, so no stale row state survives.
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

    public static class NotificationAccessDialogFragment extends BaseDialogFragment
            implements DialogInterface.OnClickListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Context context = getSafeContext();
            String message = context.getString(2131952159,
                    context.getString(2131951813));

            LauncherAlertDialog.Builder builder = new LauncherAlertDialog.Builder(context);
            builder.setTitle(2131952484);
            builder.params.VC1YzHhwvkgw7uEmV = message;
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setPositiveButton(2131952481, this);
            return builder.create();
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // The settings action is started only on API 22 and up. On older releases the positive
            // button just closes the dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                Context context = getSafeContext();
                ComponentName cn = new ComponentName(context, NotificationListener.class);

                // Passes the flattened component name as the fragment argument, in the same form
                // as the access check compares.
                Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(":settings:fragment_args_key", cn.flattenToString());
                context.startActivity(intent);
            }
        }
    }

    public static class NotificationAccessObserver extends SettingsObserver.Secure
            implements Preference.OnPreferenceClickListener {

        /**
         * Starts true, so dependent preferences stay enabled until the first check. While badging
         * is off, this keeps its last value.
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
            this.resolver = resolver;
            this.fragmentManager = fragmentManager;
        }

        @Override
        public void onSettingChanged(boolean enabled) {
            // The summary reflects the badging setting and is replaced by the access message only
            // when badging is on but this listener is not enabled.
            int prefSummary = enabled ? 2131952021 : 2131952020;
            if (enabled) {
                // Check for notification access
                final String enabledListeners = Settings.Secure.getString(resolver,
                    "enabled_notification_listeners");
                ComponentName cn = new ComponentName(badgePref.mContext, NotificationListener.class);
                // The secure setting is a list of flattened component names and is null when none
                // is set. Both the long and short forms are matched, because either can appear.
                notificationAccessGranted = enabledListeners != null &&
                        (enabledListeners.contains(cn.flattenToString()) ||
                        enabledListeners.contains(cn.flattenToShortString()));

                if (!notificationAccessGranted) {
                    prefSummary = 2131952484;
                }
            }

            // Set the placement and style preference states
            badgePlacementPref.ZAd855HueYL791mdbWtFUm9(notificationAccessGranted);
            badgeStylePref.ZAd855HueYL791mdbWtFUm9(notificationAccessGranted);

            // Set the switch and click event
            boolean accessMissing = !notificationAccessGranted;
            // Written and refreshed only when it differs from accessMissing.
            if (badgePref.ZaTnChEIK2lybQunynTtJG != accessMissing) {
                badgePref.ZaTnChEIK2lybQunynTtJG = accessMissing;
                badgePref.jUL8Ysf6AnfWhd1bQDK4();
            }
            // Clicks are handled here whenever access is missing or icon shape is unsupported.
            // Otherwise the listener is cleared.
            badgePref.mOnClickListener = notificationAccessGranted && Utilities.supportsIconShape ? null : this;
            badgePref.wyuC6qvLoH2(prefSummary);

            // Update dot size preferences
            dotSizeSwitch.ZAd855HueYL791mdbWtFUm9(notificationAccessGranted);
            dotSizeSeekbar.ZAd855HueYL791mdbWtFUm9(notificationAccessGranted);
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            if (Utilities.supportsIconShape || !notificationAccessGranted) {
                // Show the dialog to open notification access settings
                new NotificationAccessDialogFragment()
                        .show(fragmentManager, "notification_access");
            } else {
                // Open the notification listener settings
                ComponentName cn = new ComponentName(preference.mContext,
                        NotificationListener.class);
                Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(":settings:fragment_args_key", cn.flattenToString());
                preference.mContext.startActivity(intent);
            }
            return true;
        }
    }
}
