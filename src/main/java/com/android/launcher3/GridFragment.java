/*
 * Inflates the grid page, then adds three sliders in code whose defaults come from the data
 * manager's current values: drawer columns from 3 to 8, and home rows and columns from 3 to 9
 * through slider. The preview is sized from the device profile's row count and the stored drawer
 * columns, and the column slider's listener resizes it as the slider moves.
 */
package com.android.launcher3;

import android.os.Bundle;

import androidx.preference.PreferenceCategory;
import androidx.preference.SeekBarPreference;

import projekt.launcher.App;
import projekt.launcher.views.GridPreviewPreference;

/**
 * Settings page for the grids (root tab "tab_grid"). The drawer column count has no fixed default:
 * it follows the device profile until set, so its slider is built here with that value.
 */
public class GridFragment extends BasePreferenceFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.grid_preferences);

        SeekBarPreference columns = new SeekBarPreference(requireContext());
        columns.setKey("pref_drawer_columns");
        columns.setTitle(R.string.pref_drawer_columns_title);
        columns.setMin(3);
        columns.setMax(8);
        columns.setShowSeekBarValue(true);
        // A default only applies while the key has no stored value, so a saved choice still wins
        // over the profile's value.
        columns.setDefaultValue(App.getDataManager().getDrawerColumns());
        PreferenceCategory drawer = findPreference("grid_drawer");
        // The key is set before addPreference, because attaching the slider is when its stored
        // value is read and bound.
        drawer.addPreference(columns);

        // home: the home screen's rows and columns, which lay out its pages (Workspace.bindApps)
        PreferenceCategory workspace = findPreference("grid_workspace");
        workspace.addPreference(slider("pref_workspace_rows", R.string.pref_workspace_rows_title,
                App.getDataManager().getWorkspaceRows()));
        workspace.addPreference(slider("pref_workspace_columns", R.string.pref_workspace_columns_title,
                App.getDataManager().getWorkspaceColumns()));

        // The preview shows the stored drawer grid and follows the column slider.
        GridPreviewPreference preview = findPreference("grid_preview");
        int rows = App.getDataManager().getInvariantDeviceProfile().numRows;
        preview.setGridSize(rows, App.getDataManager().getDrawerColumns());
        // rows is captured once, so only the column count follows the slider; value is the boxed
        // Integer that the seek bar reports.
        columns.setOnPreferenceChangeListener((row, value) -> {
            preview.setGridSize(rows, (int) value);
            return true;
        });
    }

    private SeekBarPreference slider(String key, int title, int value) {
        SeekBarPreference slider = new SeekBarPreference(requireContext());
        slider.setKey(key);
        slider.setTitle(title);
        slider.setMin(3);
        slider.setMax(9);
        slider.setShowSeekBarValue(true);
        slider.setDefaultValue(value);
        // the running home lays out its pages anew (the reload runs after the value is stored)
        slider.setOnPreferenceChangeListener((row, newValue) -> {
            Utilities.refreshLauncher();
            return true;
        });
        return slider;
    }
}
