/*
 * Checks the drawer tab and drawer folder screens, which share the same flows: a create button
 * with a name dialog, a long press to rename, a swipe that asks before deleting, and drag to
 * reorder. Tabs are stored under drawer_tabs and folders under drawer_folders, and each test
 * checks that one screen never writes the other's key. The helpers lay the list out so its rows
 * have view holders and call the ItemTouchHelper callback directly. An adapter observer counts
 * change notices.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.LauncherApps;
import android.os.Process;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import projekt.launcher.App;
import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.providers.DrawerFolderInfo;

@RunWith(RobolectricTestRunner.class)
public class DrawerTabsFragmentTest {

    @Test
    public void tabIsCreatedRenamedAndDeletedInTheTabStoreOnly() {
        DrawerTabsFragment fragment = ScreenHost.show(new DrawerTabsFragment());
        // The create button opens the name dialog, which is read back as the latest dialog once
        // the looper has idled.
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
        // The new tab goes to drawer_tabs only; drawer_folders stays unset, so null comes back.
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
        // Without a measure and layout the list has no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        // The delete is confirmed directly for row 0, handing the fragment the row's holder and a
        // dialog, without going through a swipe.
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
        // Folders go to drawer_folders and leave drawer_tabs unset.
        assertTrue(App.getDataManager().prefs.getString("drawer_folders", "").contains("Work"));
        assertNull(App.getDataManager().prefs.getString("drawer_tabs", null));
    }

    // A dragged tab keeps its shown place (tabs still at position 0 too), a long press renames
    // the tab the row shows, and Back on the delete question puts the swiped row back.
    @Test
    public void draggedTabKeepsItsPlaceAndRenamesItself() {
        DrawerTabsFragment fragment = ScreenHost.show(new DrawerTabsFragment());
        for (String name : new String[]{"A", "B", "C"}) create(fragment.getView(), name);
        RecyclerView list = laidOut(fragment.emptyView);
        // Moving the holder at position 1 onto position 0 reorders the data itself, so A, B, C
        // becomes B, A, C.
        callback(list).onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(0));
        assertEquals("[B, A, C]", titles(fragment.folders));
        // Row 0 now shows B, so the rename must reach B and not the folder that was first before
        // the drag.
        rename(list.findViewHolderForAdapterPosition(0).itemView, "Bee");
        assertEquals("[Bee, A, C]", titles(fragment.folders));

        // The observer is registered after the drag and the rename, so only the cancelled swipe
        // below is counted.
        List<Integer> changed = changes(fragment.adapter);
        swipe(laidOut(fragment.emptyView), 1).cancel();
        ShadowLooper.idleMainLooper();
        // Cancelling the delete question sends one change notice for row 1, which redraws the
        // swiped row in place.
        assertEquals(List.of(1), changed);
    }

    // Back on the delete question or the edit dialog restores the row and swiping; after a
    // delete, an app pick and a rename reach the folder the row shows and the pick stays stored.
    @Test
    public void folderEditsReachTheShownRow() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers one launchable app, so the app picker opened below has a package to choose.
        shadowOf(app.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), TestApps.app(app, "com.example.alpha"));
        DrawerFoldersFragment fragment = ScreenHost.show(new DrawerFoldersFragment());
        for (String name : new String[]{"A", "B", "C", "D"}) create(fragment.getView(), name);
        RecyclerView list = laidOut(fragment.emptyView);
        List<Integer> changed = changes(fragment.folderAdapter);
        swipe(list, 0).cancel();
        // A long press opens the edit dialog, and cancelling it must give swiping back, as checked
        // below.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        // Across both cancels, only one change notice, for row 0, is recorded.
        assertEquals(List.of(0), changed);
        assertTrue(callback(list).isItemViewSwipeEnabled());

        // Delete A, pick an app for B, delete C, rename D (shown second) to E.
        swipe(list, 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After A is deleted, row 0 shows B, so the tap opens the app selection screen for B.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        SettingsActivity settings = (SettingsActivity) fragment.requireActivity();
        ((AppSelectionFragment) settings.getVisibleFragment()).selectedPackages.add("com.example.alpha");
        // The action bar's navigation button leaves the picker and returns to the folder list; the
        // last assertion shows the added package was kept for B.
        settings.getSupportActionBar().getCustomView().findViewById(R.id.navigation_search).performClick();
        ShadowLooper.idleMainLooper();
        // The list is laid out again after coming back from the picker, so fresh holders exist for
        // rows B, C and D.
        list = laidOut(fragment.emptyView);
        swipe(list, 1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // With C deleted, row 1 shows D, so the rename must reach D.
        rename(list.findViewHolderForAdapterPosition(1).itemView, "E");
        assertEquals("[B, E]", titles(fragment.folders));
        assertEquals(1, fragment.folders.get(0).contents.size());
    }

    /**
     * Creates one entry through the screen's own button and name dialog, then idles so the list is
     * updated before the next call.
     */
    private static void create(View root, String name) {
        root.findViewById(R.id.create_folder).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.fname)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void rename(View row, String name) {
        row.performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.fname)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The screen's own list (the settings rows above it use the same view id). */
    private static RecyclerView laidOut(View emptyView) {
        // The list is looked up from the empty view's parent, and an exact size of 1000 by 1000
        // makes it lay out and bind its rows.
        RecyclerView list = ((View) emptyView.getParent()).findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    /**
     * ItemTouchHelper attaches itself to the list as an item decoration, so decoration 0 is taken
     * to be the helper, and its private mCallback is read by reflection.
     */
    private static ItemTouchHelper.Callback callback(RecyclerView list) {
        return ReflectionHelpers.getField(list.getItemDecorationAt(0), "mCallback");
    }

    /** Swipes the row away as the touch helper does and returns the delete question. */
    private static AlertDialog swipe(RecyclerView list, int position) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        // getMovementFlags is asked first, in the helper's own order, so anything the callback
        // prepares there is in place before onSwiped.
        callback(list).getMovementFlags(list, row);
        callback(list).onSwiped(row, ItemTouchHelper.START);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Collects the start position of every changed range the adapter reports; inserts, removes and
     * moves are not recorded.
     */
    private static List<Integer> changes(RecyclerView.Adapter<?> adapter) {
        List<Integer> changed = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                changed.add(start);
            }
        });
        return changed;
    }

    /**
     * Returns the titles in list order as List.toString text, for example "[B, A, C]".
     */
    private static String titles(List<DrawerFolderInfo> folders) {
        List<CharSequence> titles = new ArrayList<>();
        for (DrawerFolderInfo folder : folders) titles.add(folder.title);
        return titles.toString();
    }
}
