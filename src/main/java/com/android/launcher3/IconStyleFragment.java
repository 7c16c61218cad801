package com.android.launcher3;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.LauncherActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.UserHandle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.android.launcher3.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import projekt.launcher.App;
import projekt.launcher.activities.SettingsActivity;

/**
 * Preference fragment with a header that previews four app icons
 * styled with the current icon preferences.
 */
public abstract class IconStyleFragment extends BasePreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    // Class name of each style fragment, used to pick the styling applied to the preview
    public static final String dockStyleTag = DockIconTextFragment.class.getSimpleName();
    public static final String appDrawerStyleTag = IconTextColorFragment.class.getSimpleName();
    public static final String workspaceStyleTag = IconTextSettingsFragment.class.getSimpleName();
    public static final String folderStyleTag = FolderIconSettingsFragment.class.getSimpleName();

    // Class name that this fragment is extending (if there is one)
    public String extendingClass = "";

    public final LauncherPreferences launcherPrefs = App.getDataManager();
    public final SharedPreferences sharedPrefs = launcherPrefs.prefs;

    public final List<AppInfoItem> appItems = new ArrayList<>();

    public Context context;
    public LinearLayout iconContainer;
    public float cellWidth, savedElevation;

    public final int getDefaultTextColor() {
        // Light theme uses the gray resource; otherwise the color comes from the running launcher,
        // and with no launcher the text is transparent.
        if (LauncherThemeKt.getLauncherTheme(getContext()) == LauncherTheme.LIGHT)
            return getResources().getColor(R.color.gray);

        AppGlobals appGlobals = AppGlobals.instance;
        if (appGlobals != null) {
            Launcher launcher = appGlobals.launcher;
            if (launcher != null)
                return ResourceUtils.getAttrColor(launcher, R.attr.workspaceTextColor);
        }
        return Color.TRANSPARENT;
    }

    /**
     * Loads the appItems list
     */
    public static class LoadAppsTask extends AsyncTask<Void, Void, Void> {

        /**
         * Weak references keep the task from holding the fragment or loading view alive; if either
         * is collected, that step is skipped.
         */
        public final WeakReference<IconStyleFragment> activityRef;
        public final WeakReference<View> viewRef;
        // Filled off the main thread and handed to appItems on it, where the previews read them.
        public final List<AppInfoItem> loaded = new ArrayList<>();

        public LoadAppsTask(View view, IconStyleFragment fragment) {
            this.activityRef = new WeakReference<>(fragment);
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public Void doInBackground(Void... params) {
            IconStyleFragment fragment = activityRef.get();
            // Returns early when the fragment is gone, so nothing is loaded.
            if (fragment == null) return null;
            final List<LauncherActivityInfo> launcherApps =
                    Utilities.getLauncherActivities(fragment.getContext());
            final UserHandle user = android.os.Process.myUserHandle();

            for (LauncherActivityInfo info : launcherApps) {
                final AppInfoItem item = new AppInfoItem(fragment.context, info, user);

                item.title = info.getLabel();
                loaded.add(item);
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            View view = viewRef.get();
            // The loading text is hidden even when the fragment itself has been collected.
            if (view != null)
                view.setVisibility(View.GONE);

            // Populate the icon previews with some loaded items
            IconStyleFragment fragment = activityRef.get();
            if (fragment == null)
                return;
            // A view made again loads again: the new list replaces the old, so no app shows twice.
            fragment.appItems.clear();
            fragment.appItems.addAll(loaded);

            // Previews are only filled while the fragment is attached; a detached fragment keeps
            // its loaded items but shows no icons.
            if (fragment.isAdded())
                onAppsLoaded(fragment);
        }
    }

    /**
     * Fill the iconContainer with 4 random apps
     */
    public final void populateRandomIcons() {
        // Nothing to show until enough apps have been loaded
        if (appItems.size() < 4)
            return;

        // Shuffles appItems in place, so each call shows a different first four apps; tapping any
        // preview or the refresh button draws a new set.
        Collections.shuffle(appItems);

        IconCache iconCache = AppGlobals.instance.getIconCache();

        // Read once before the loop. If the container already holds icons, child i is faded out
        // and replaced; otherwise new icons are simply appended.
        int containerCount = iconContainer.getChildCount();

        // Create new icon entries in preview for each icon container
        for (int i = 0; i < 4; ++i) {
            final AppInfoItem app = appItems.get(i);
            BubbleTextView appIcon = createIconView();

            // Should be faded out until the app is applied
            appIcon.setAlpha(0f);

            // The bitmap is cached on the item, so each app's icon entry is looked up once and
            // reused on later reshuffles.
            if (app.iconBitmap == null)
                app.iconBitmap = IconCache.getBitmap(iconCache.getIconEntry(app.componentName));

            appIcon.applyFromAppInfo(app);

            appIcon.setOnClickListener(v -> populateRandomIcons());

            // Apply the current tile styling if the class has been defined
            if (extendingClass != null) {
                // Exactly one style is applied, chosen by the class name of the concrete fragment.
                if (dockStyleTag.equals(extendingClass))
                    applyDockStyle(appIcon);
                else if (appDrawerStyleTag.equals(extendingClass))
                    applyAppDrawerStyle(appIcon);
                else if (workspaceStyleTag.equals(extendingClass))
                    applyWorkspaceStyle(appIcon);
                else if (folderStyleTag.equals(extendingClass))
                    applyFolderStyle(appIcon);
            }

            // Replace the existing view, if any, with the new one
            final boolean previouslyExists = containerCount > 0;
            final ViewPropertyAnimator anim;

            if (previouslyExists) {
                final View oldView = iconContainer.getChildAt(i);
                // The old view fades for 250 ms and only then is removed and the new icon appended
                // to the end of the container, not at index i, so a full swap takes about 500 ms
                // per icon.
                anim = oldView.animate().alpha(0f).setDuration(250).withEndAction(() -> {
                    iconContainer.removeView(oldView);
                    iconContainer.addView(appIcon);
                    appIcon.animate().alpha(1).setDuration(250).start();
                });
            } else {
                iconContainer.addView(appIcon);
                anim = appIcon.animate().alpha(1f).setDuration(250);
            }

            anim.start();
        }
    }

    /**
     * Static so the task can reach the fragment only through its weak reference.
     */
    public static void onAppsLoaded(IconStyleFragment fragment) {
        fragment.populateRandomIcons();
    }

    public final BubbleTextView createIconView() {
        // Create the icon view
        GridInfo gridInfo = AppGlobals.instance.getGridInfo(context);
        // Width counts padding cells on both sides. With cellCount 4, paddingCells 1 and cellWidth
        // 40, the width is 6 * (40 * 0.5) = 120 px.
        int cellCount = gridInfo.cellCount + 2 * gridInfo.paddingCells;

        final BubbleTextView appIcon = (BubbleTextView)
                View.inflate(context, R.layout.app_icon, null);

        final float finalWidth = cellCount * (cellWidth * 0.5F);

        appIcon.setTextColor(getDefaultTextColor());

        // The view is in a horizontal layout, so manually calculate width
        appIcon.setLayoutParams(new LinearLayout.LayoutParams((int) finalWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        return appIcon;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Without this key extendingClass stays empty, which matches no style tag, so previews get
        // only the default text color.
        if (bundle.containsKey("bundle_extending_class"))
            extendingClass = bundle.getString("bundle_extending_class");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();

        // Get the elevation host and tell it to remove the shadow layer. We will re-add it once exiting this fragment.
        final ActionBar host = ((SettingsActivity) requireActivity()).getSupportActionBar();

        if (host != null) {
            // Saved before zeroing so onPause and onDestroy can restore the host's elevation, and
            // so the header can take it over.
            savedElevation = host.getElevation();
            host.setElevation(0);
        }

        // Calculate cell width
        getResources();
        final TypedValue typedValue = new TypedValue();
        getResources().getValue(R.dimen.grid_column_width_factor, typedValue, true);
        cellWidth = typedValue.getFloat();

        // Inflate the preview header
        final View fragment = inflater.inflate(R.layout.fragment_icon_preview_header, null, false);
        final TextView textView = fragment.findViewById(R.id.preview_text);
        final ImageView refreshImageView = fragment.findViewById(R.id.refresh_image);

        refreshImageView.setOnClickListener(v -> populateRandomIcons());

        iconContainer = fragment.findViewById(R.id.iconContainer);
        textView.setTextColor(ResourceUtils.getAttrColor(context, R.attr.colorAccent));
        refreshImageView.setColorFilter(ResourceUtils.getAttrColor(context, android.R.attr.textColorPrimary));

        // Give the tile the elevation taken from the host
        fragment.setElevation(savedElevation);

        // Get the preference contents view that our header is added to
        final ViewGroup perfView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

        int cellCount = AppGlobals.instance.getGridInfo(context).cellCount;
        // The header is as tall as cellCount columns, truncated to whole pixels. With cellWidth 40
        // and cellCount 4 it is 160 px.
        int finalHeight = (int) (cellWidth * cellCount);

        fragment.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, finalHeight));

        // Populate our tile with loaded apps
        new LoadAppsTask(fragment.findViewById(R.id.loadingAppsTextView), this).execute();
        // Inserted at index 0 so the preview header sits above all preference rows.
        perfView.addView(fragment, 0);
        return perfView;
    }

    @Override
    public void onPause() {
        // Re-add the shadow layer to the host
        final ActionBar host = ((SettingsActivity) requireActivity()).getSupportActionBar();
        if (host != null)
            host.setElevation(savedElevation);

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops preference callbacks so refreshIcons is not run after the fragment is destroyed.
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(this);

        // Re-add the shadow layer if we are exiting this fragment
        final ActionBar host = ((SettingsActivity) requireActivity()).getSupportActionBar();
        if (host != null)
            host.setElevation(savedElevation);

        super.onDestroy();
    }

    /**
     * Applies and refreshes the drawer style with the latest user preferences
     */
    @Override
    public void onResume() {
        super.onResume();

        refreshIcons();
        // Each sub-screen shows its own title: that of the Iconography row that opens it.
        Integer title = SUB_SCREEN_TITLES.get(extendingClass);
        TextView titleView = ((SettingsActivity) requireActivity()).titleView;
        if (title != null && titleView != null) titleView.setText(title);
    }

    public static final java.util.Map<String, Integer> SUB_SCREEN_TITLES = new java.util.HashMap<>();

    static {
        SUB_SCREEN_TITLES.put(workspaceStyleTag, R.string.title_workspace_iconography);
        SUB_SCREEN_TITLES.put(dockStyleTag, R.string.title_dock_iconography);
        SUB_SCREEN_TITLES.put(appDrawerStyleTag, R.string.title_appdrawer_iconography);
        SUB_SCREEN_TITLES.put(folderStyleTag, R.string.title_folder_iconography);
    }

    public final void refreshIcons() {
        // Nothing to refresh before the root view exists.
        if (getView() == null)
            return;

        LinearLayout previewContainer = getView().findViewById(R.id.iconContainer);
        int size = previewContainer.getChildCount();

        for (int i = 0; i < size; i++) {
            View previewIcon = previewContainer.getChildAt(i);

            // Only icon views are rebuilt; any other child is left in place.
            if (previewIcon instanceof BubbleTextView) {
                // Create a dummy icon for updating our preview's drawer
                BubbleTextView oldIcon = (BubbleTextView) previewIcon;
                BubbleTextView newIcon = createIconView();

                // The new icon keeps the old one's app (its picture) and tap-to-reshuffle.
                if (oldIcon.getTag() instanceof AppInfoItem)
                    newIcon.applyFromAppInfo((AppInfoItem) oldIcon.getTag());
                newIcon.setOnClickListener(v -> populateRandomIcons());
                newIcon.setText(oldIcon.getText());
                // Padding is copied from the old icon and reapplied after styling, since a style
                // may change the icon size.
                newIcon.setIconPadding(oldIcon.iconPadding);
                newIcon.setContentDescription(oldIcon.getContentDescription());

                // Apply current drawer's styling if this fragment is extending another class
                if (extendingClass != null) {
                    if (dockStyleTag.equals(extendingClass))
                        applyDockStyle(newIcon);
                    else if (appDrawerStyleTag.equals(extendingClass))
                        applyAppDrawerStyle(newIcon);
                    else if (workspaceStyleTag.equals(extendingClass))
                        applyWorkspaceStyle(newIcon);
                    else if (folderStyleTag.equals(extendingClass))
                        applyFolderStyle(newIcon);
                }

                // Reapply the icon padding
                newIcon.setIconPadding(newIcon.iconPadding);

                // Remove the old icon and replace it with the new styled icon
                previewContainer.removeView(oldIcon);
                // Removing and re-adding at the same index keeps the child count and the preview
                // order unchanged.
                previewContainer.addView(newIcon, i);
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Each group of keys matches the preferences read by one apply method; keys not listed
        // cause no refresh.
        switch (key) {
            // Dock settings
            case "pref_enable_custom_dock_icon_text_color":
            case "pref_custom_dock_icon_text_color":
            case "pref_custom_dock_icon_text_scale":
            case "pref_custom_dock_icon_text_color_toggle":
            case "pref_custom_dock_icon_size":
            case "pref_enable_dock_icon_text":
                refreshIcons();
                break;

            // App Drawer settings
            case "pref_enable_custom_icon_text_color":
            case "pref_custom_icon_text_color":
            case "pref_custom_icon_text_scale":
            case "pref_enable_icon_multiple_lines":
            case "pref_custom_icon_text_color_toggle":
            case "pref_custom_icon_size":
            case "pref_enable_app_drawer_label_label":
                refreshIcons();
                break;

            // Workspace settings
            case "pref_enable_workspace_icon_text":
            case "pref_custom_workspace_icon_text_color_toggle":
            case "pref_custom_workspace_icon_text_color":
            case "pref_custom_workspace_icon_text_scale":
            case "pref_enable_custom_workspace_icon_text_color":
            case "pref_enable_icon_multiple_lines_workspace":
            case "pref_custom_workspace_icon_size":
                refreshIcons();
                break;

            // Folder settings
            case "pref_custom_folder_icon_size":
            case "pref_custom_folder_icon_text_color":
            case "pref_custom_folder_icon_text_color_toggle":
            case "pref_enable_custom_folder_tweaks":
            case "pref_custom_folder_icon_text_scale":
            case "pref_enable_icon_multiple_lines_folder":
            case "pref_enable_folder_icon_text":
                refreshIcons();
                break;
        }
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
    }

    /**
     * Applies the user's Dock preferences to the specified {@param BubbleTextView}
     *
     * @param appIcon App icon to apply the changes to
     */

    public final void applyDockStyle(BubbleTextView appIcon) {
        // When custom dock text is off, the label is hidden and the icon size is left unchanged.
        if (!launcherPrefs.isCustomDockIconTextEnabled()) {
            appIcon.setTextColor(getDefaultTextColor());
            appIcon.setTextVisibility(false, true);
            return;
        }

        // Scales the base size. A factor of 1.2 on a 48 px base gives 57.6, truncated to 57 px.
        int iconSize = (int) (launcherPrefs.getDockIconSize() * appIcon.baseIconSize);
        appIcon.setIconSize(iconSize);

        boolean dockLabelEnabled = launcherPrefs.isDockIconTextEnabled();

        if (dockLabelEnabled) {
            // Resize text size
            int dockIconSize = (int) (appIcon.baseTextSize * launcherPrefs.getDockIconTextScale());
            // Size is in pixels and truncated. A base of 14 px scaled by 1.5 gives 21 px.
            appIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, dockIconSize);

            // Set custom dock icon text color
            int dockIconTextColor = launcherPrefs.getDockIconTextColor();
            // -1 means no custom color and falls back to the default. Because -1 is also opaque
            // white (0xFFFFFFFF), a stored white gets the default color too.
            dockIconTextColor = dockIconTextColor == -1 ? getDefaultTextColor() : dockIconTextColor;

            appIcon.setTextColor(dockIconTextColor);
        }

        // Apply dock textView preference
        appIcon.setTextVisibility(dockLabelEnabled, true);

        // Reapply the icon padding on this preview item
        appIcon.setIconPadding(appIcon.iconPadding);
    }

    /**
     * Applies the user's workspace preferences to the specified {@param BubbleTextView}
     *
     * @param appIcon App icon to apply the changes to
     */

    public final void applyWorkspaceStyle(BubbleTextView appIcon) {
        // Check if we want default theming tools
        if (!launcherPrefs.isCustomWorkspaceIconTextColorEnabled()) {
            // Returns before size, label scale or visibility are touched, so the icon keeps its
            // inflated defaults.
            appIcon.setTextColor(getDefaultTextColor());
            return;
        }

        int iconSize = (int) (launcherPrefs.getWorkspaceIconSize() * appIcon.baseIconSize);
        appIcon.setIconSize(iconSize);

        boolean textViewEnabled = launcherPrefs.isWorkspaceIconTextEnabled();

        if (textViewEnabled) {
            int labelScaling = (int) (appIcon.baseTextSize * launcherPrefs.getCustomWorkspaceIconTextScale());
            appIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelScaling);

            // Set custom workspace icon text color (if not default)
            int textColor = launcherPrefs.getCustomWorkspaceIconTextColor();

            textColor = textColor == -1 ? getDefaultTextColor() : textColor;

            appIcon.setTextColor(textColor);

            // Multiple lines need both the custom-color switch and the stored flag; an unset flag
            // means a single line.
            boolean enableMultipleLines = launcherPrefs.isCustomWorkspaceIconTextColorEnabled() && launcherPrefs.prefs.getBoolean("pref_enable_icon_multiple_lines_workspace", false);

            // Set preference for multiple lines
            appIcon.setSingleLine(!enableMultipleLines);
            // Two lines at most when wrapping is allowed, one otherwise.
            appIcon.setMaxLines(enableMultipleLines ? 2 : 1);
        }

        // Enable visibility
        appIcon.setTextVisibility(textViewEnabled, true);

        // Reapply the icon padding on our preview icons
        appIcon.setIconPadding(appIcon.iconPadding);
    }

    /**
     * Applies the user's Folder preferences to the specified {@param BubbleTextView}
     *
     * @param appIcon App icon to apply the changes to
     */

    public final void applyFolderStyle(BubbleTextView appIcon) {
        if (!launcherPrefs.isCustomFolderTweaksEnabled()) {
            appIcon.setTextColor(getDefaultTextColor());
            return;
        }

        // Resize icon size
        int iconSize = (int) (launcherPrefs.getFolderIconSize() * appIcon.baseIconSize);
        appIcon.setIconSize(iconSize);

        // Resize text if specified
        boolean enableTextView = !launcherPrefs.isCustomFolderTweaksEnabled() || launcherPrefs.prefs.getBoolean("pref_enable_folder_icon_text", true);

        if (enableTextView) {
            // Folder text scales from the running launcher's device profile rather than the icon's
            // base text size; with no launcher running, from the profile the grid gives.
            GridInfo mDeviceProfile = AppGlobals.instance.getGridInfo(context);

            int newTextSize = (int) (mDeviceProfile.folderTextSize *
                    launcherPrefs.getFolderIconTextScale());

            appIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);

            // Apply custom folder icon text color if we want, or the default
            int folderIconTextColor = launcherPrefs.getCustomFolderIconTextColor();
            folderIconTextColor = folderIconTextColor == -1 ? getDefaultTextColor() : folderIconTextColor;

            appIcon.setTextColor(folderIconTextColor);
            boolean useSingleLine = !launcherPrefs.isFolderIconMultipleLines();
            appIcon.setSingleLine(useSingleLine);
            // Two lines at most when folder labels may wrap.
            appIcon.setMaxLines(useSingleLine ? 1 : 2);
        }

        // Enable visibility
        appIcon.setTextVisibility(enableTextView, true);

        // Reapply the icon padding on our preview icons
        appIcon.setIconPadding(appIcon.iconPadding);
    }

    /**
     * Applies the user's app drawer preferences to the specified {@param BubbleTextView}
     *
     * @param appIcon App icon to apply the changes to
     */

    public final void applyAppDrawerStyle(BubbleTextView appIcon) {
        // Check if we want default theming tools
        if (!launcherPrefs.isCustomIconTextColorEnabled()) {
            // Returns before any size or visibility change, so only the text color is reset.
            appIcon.setTextColor(getDefaultTextColor());
            return;
        }

        // Resize the icon size
        int iconSize = (int) (launcherPrefs.getCustomIconSize() * appIcon.baseIconSize);

        appIcon.setIconSize(iconSize);

        boolean labelVisibility = launcherPrefs.isDrawerLabelEnabled();

        if (labelVisibility) {
            // Resize the app label text size
            int labelScaling = (int) (appIcon.baseTextSize * launcherPrefs.getCustomIconTextScale());
            appIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelScaling);

            // Set custom app drawer icon text color (if not default)
            int textColor = launcherPrefs.getCustomIconTextColor();
            textColor = textColor == -1 ? getDefaultTextColor() : textColor;

            appIcon.setTextColor(textColor);

            // Wrapping is allowed only when the stored flag is set; an unset flag means a single
            // line.
            boolean enableMultipleLines = launcherPrefs.isCustomIconTextColorEnabled() && launcherPrefs.prefs.getBoolean("pref_enable_icon_multiple_lines", false);

            // Set preference for multiple lines
            appIcon.setSingleLine(!enableMultipleLines);
            appIcon.setMaxLines(enableMultipleLines ? 2 : 1);
        }

        // Re-enable visibility
        appIcon.setTextVisibility(labelVisibility, true);

        // Reapply the icon padding on our preview icons
        appIcon.setIconPadding(appIcon.iconPadding);
    }
}
