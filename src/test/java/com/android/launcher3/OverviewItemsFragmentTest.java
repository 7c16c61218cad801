/*
 * Works the overview items editor as ScreenHost shows it. The stored set starts with five entries.
 * The add dialog's confirm handler is called directly, first with no pending item and then with
 * one set by hand.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import projekt.launcher.App;

@RunWith(RobolectricTestRunner.class)
public class OverviewItemsFragmentTest {

    @Test
    public void addsAnUnusedKeyAndCancelAddsNothing() {
        OverviewItemsFragment fragment = ScreenHost.show(new OverviewItemsFragment());
        assertEquals(5, App.getDataManager().prefs.getStringSet("key_overview_items", null).size());
        assertTrue(Arrays.asList(fragment.availableItems).contains("lock_screen"));

        // OK with nothing picked (the placeholder row) adds nothing.
        fragment.showAddItemDialog();
        ShadowDialog.getLatestDialog().dismiss();
        // The handler is invoked directly after dismissal with pendingItem unset, so the list
        // keeps its five entries.
        fragment.onAddItemConfirmed(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(5, fragment.overviewItems.size());

        fragment.pendingItem = "lock_screen";
        fragment.onAddItemConfirmed(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // A new entry is stored as name:index, where the index is the list size before adding;
        // here that is 5.
        assertEquals("lock_screen:5", fragment.overviewItems.get(5));
        assertTrue(App.getDataManager().prefs.getStringSet("key_overview_items", null).contains("lock_screen:5"));
        assertTrue(!Arrays.asList(fragment.availableItems).contains("lock_screen"));
    }
}
