package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import projekt.launcher.App;

/** B4: the icon-pack dialog lists an installed pack and stores the pick; a shape override is stored. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ColorSettingsFragmentTest.NoWallpaperColors.class)
public class IconographyFragmentTest {

    static ListView clickAndList(Preference pref) {
        pref.performClick();
        ShadowLooper.idleMainLooper();
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    @Test
    public void packAndShapeChoicesAreStored() {
        Application app = RuntimeEnvironment.getApplication();
        TestIconPack.install(app);
        AppGlobals.getInstance(app);
        IconographyFragment fragment = ScreenHost.show(new IconographyFragment());

        ListView packs = clickAndList(fragment.iconPackPref);
        ListAdapter adapter = packs.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals(TestIconPack.PACK, adapter.getItem(1));
        packs.performItemClick(null, 1, 1);
        assertEquals(TestIconPack.PACK, AppGlobals.instance.getIconCache().getSelectedPackage());
        assertEquals("Test Pack", fragment.iconPackPref.getSummary().toString());

        Preference shapePref = fragment.findPreference("pref_override_icon_shape");
        String[] values = app.getResources().getStringArray(2130903062);
        clickAndList(shapePref).performItemClick(null, 1, 1);
        assertEquals(values[1], App.getDataManager().getOverrideIconShape());
        assertTrue(shapePref.getSummary().length() > 0);
    }
}
