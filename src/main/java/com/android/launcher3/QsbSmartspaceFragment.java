/*
 * A settings page that shows a live preview above the base fragment's content: either the hotseat
 * search bar or the smartspace view, chosen once in onCreate from the saved extending class.
 * onCreateView inserts the preview layout as the first child of the base view and keeps its inner
 * container. rebuildContent then clears that container and inflates a fresh preview into it. It
 * runs on every resume, and on every shared preference change while resumed, because the listener
 * is registered in onResume and removed in onPause. The action bar's elevation is saved and set to
 * zero when the view is created, and restored on destroy.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ContextThemeWrapper;

import projekt.launcher.App;
import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.views.qsb.HotseatQsbWidget;
import projekt.launcher.views.smartspace.SmartspaceView;

public class QsbSmartspaceFragment extends BaseSettingsFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * onCreate overwrites this only when the saved state holds a "bundle_extending_class" entry.
     */
    public String extendingClass;

    public SharedPreferences prefs;
    /**
     * True only when extendingClass is "class_qsb"; a null extendingClass gives false, since
     * equals is called on the literal.
     */
    public boolean isQsb;

    public SmartspaceView smartspaceView;
    public LinearLayout container;

    /**
     * Set in onCreateView only when there is an action bar; otherwise it stays 0, and onDestroy
     * also skips the restore.
     */
    public float elevation;
    /** The page root holding R.id.container -> R.id.recyclerview; unset while the base page has none. */
    public View rootView;

    /**
     * Listens for preference changes again and rebuilds the preview at once.
     */
    @Override
    public void onResume() {
        super.onResume();
        prefs.registerOnSharedPreferenceChangeListener(this);
        rebuildContent();
    }

    @Override
    public void onDestroy() {
        ActionBar elevationHost = ((SettingsActivity) requireActivity()).getSupportActionBar();
        if (elevationHost != null) {
            elevationHost.setElevation(elevation);
        }
        super.onDestroy();

        // Only the smartspace branch of rebuildContent sets this, and each rebuild replaces it, so
        // only the latest smartspace preview is released here.
        if (smartspaceView != null) smartspaceView.release();
    }

    public final void rebuildContent() {
        // Before onCreateView has run there is no container, so a preference change arriving
        // earlier does nothing.
        if (container == null)
            return;
        // Clearing first keeps exactly one preview in the container across repeated rebuilds.
        container.removeAllViews();

        if (isQsb) {
            Context context = AppGlobals.instance.context;
            ContextThemeWrapper themedContext = new ContextThemeWrapper(context, context.getTheme());
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.orientation = Configuration.ORIENTATION_PORTRAIT;
            // Force a portrait configuration onto the themed context before it loads any resources
            themedContext.applyOverrideConfiguration(configuration);

            LayoutInflater layoutInflater = LayoutInflater.from(themedContext);
            ViewGroup viewGroup = container;
            // Inflating with the container as parent but not attached gives the root the
            // container's layout params; it is added on the next step.
            View view = layoutInflater.inflate(R.layout.hotseat_search_bar, viewGroup, false);

            viewGroup.addView(view);
            if (view == null) {
                throw new NullPointerException("rootView");
            }
            HotseatQsbWidget widget = (HotseatQsbWidget) view;
            widget.initialize();
            widget.isPreview = true;
            widget.setClickable(false);
        } else {
            LayoutInflater layoutInflater = LayoutInflater.from(AppGlobals.instance.context);
            ViewGroup viewGroup = container;

            View view = layoutInflater.inflate(R.layout.great_job, viewGroup, false);

            viewGroup.addView(view);

            // This only checks that the title exists; if the layout lacks it, the exception
            // message carries the resource name.
            TextView titleView = view.findViewById(R.id.smartspace_title);
            if (titleView == null) {
                String resourceName = view.getResources().getResourceName(R.id.smartspace_title);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }

            // The layout's root is the SmartspaceView itself; it is kept so onDestroy can release
            // it.
            SmartspaceView smartspaceView = (SmartspaceView) view;
            this.smartspaceView = smartspaceView;
            smartspaceView.updateSmartspace();
            smartspaceView.setDateVisibility(true);
        }

        // When the base page has a root view, its recycler view is hidden after each rebuild.
        if (rootView != null) {
            View container = rootView.findViewById(R.id.container);
            View recyclerView = container.findViewById(R.id.recyclerview);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        // This pairs with the registration in onResume; changes made while paused trigger no
        // rebuild, and the next onResume rebuilds anyway.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    /**
     * No preferences are added here.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check if this fragment is extended by another
        if (savedInstanceState != null && savedInstanceState.containsKey("bundle_extending_class")) {
            extendingClass = savedInstanceState.getString("bundle_extending_class");
        }

        // prefs must be set here, because onResume and onPause use it without a null check.
        prefs = App.getPreferences();
        isQsb = "class_qsb".equals(extendingClass);
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, String key) {
        rebuildContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        ActionBar elevationHost = ((SettingsActivity) requireActivity()).getSupportActionBar();
        if (elevationHost != null) {
            // Saves the host elevation for onDestroy and sets the host flat; the preview takes the
            // saved elevation instead.
            elevation = elevationHost.getElevation();
            elevationHost.setElevation(0.0f);
        }

        // The base view must be a ViewGroup, or this cast throws; the preview then becomes its
        // first child.
        ViewGroup rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.qsb_preview, rootView, false);

        // Kept for rebuildContent, which fills it on the following onResume.
        this.container = view.findViewById(R.id.smartspace_container);
        view.setElevation(elevation);
        rootView.addView(view, 0);
        return rootView;
    }
}
