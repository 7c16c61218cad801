package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import projekt.launcher.App;

@RunWith(RobolectricTestRunner.class)
public class DrawerFolderFragmentTest {

    @Test
    public void tabIsCreatedRenamedAndDeletedInTheTabStoreOnly() {
        DrawerFolderFragment fragment = ScreenHost.show(new DrawerFolderFragment());
        fragment.getView().findViewById(R.id.create_folder).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.fname);
        // An empty name keeps OK disabled.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        name.setText("Games");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, fragment.folders.size());
        assertTrue(App.getDataManager().prefs.getString("drawer_tabs", "").contains("Games"));
        assertNull(App.getDataManager().prefs.getString("drawer_folders", null));

        fragment.adapter.onFolderLongClick(0, null);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancel lets rows be dragged again.
        rename.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(fragment.isEditing);

        fragment.adapter.onFolderLongClick(0, null);
        rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.fname)).setText("Play");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Play", fragment.folders.get(0).title);

        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        fragment.onDeleteConfirmed(list.findViewHolderForAdapterPosition(0), rename, 0);
        assertTrue(fragment.folders.isEmpty());
    }

    @Test
    public void folderIsStoredApartFromTabs() {
        DrawerFoldersFragment fragment = ScreenHost.show(new DrawerFoldersFragment());
        fragment.getView().findViewById(R.id.create_folder).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.fname)).setText("Work");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Work", fragment.folders.get(0).title);
        assertTrue(App.getDataManager().prefs.getString("drawer_folders", "").contains("Work"));
        assertNull(App.getDataManager().prefs.getString("drawer_tabs", null));
    }
}
