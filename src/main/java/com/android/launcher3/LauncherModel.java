/*
 * Keeps the home layout in FavoritesDb and reloads the launcher when it changes. loadWorkspace
 * imports another launcher's layout if one is requested, fills an empty table, deletes rows of
 * apps that are gone, moves off-grid items to free cells, and returns the items to show.
 * forceReload clears modelLoaded and recreates the running launcher on the UI thread. A
 * LauncherApps callback, registered on the first load, adds newly installed apps and reloads on
 * installs and removals. Cells on all pages share one linear index (cellIndex, freeCell), computed
 * from the row and column counts that dataManager gives at the time of each call.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import projekt.launcher.utils.CustomAppFilter;

/**
 * The launcher's data: knows the running launcher and reloads it when the stored data changed
 * (e.g. after an import from another launcher).
 */
public class LauncherModel {
    /**
     * Gives access to the running launcher, dataManager, the invariant device profile and the
     * application context.
     */
    public final AppGlobals app;
    /**
     * Set at the end of loadWorkspace and cleared by forceReload.
     */
    public boolean modelLoaded;

    public LauncherModel(AppGlobals app) {
        this.app = app;
    }

    public Launcher getLauncher() {
        return app.launcher;
    }

    /** Drops the loaded data; the launcher, if running, rebuilds its screen from the store. */
    public void forceReload() {
        modelLoaded = false;
        Launcher launcher = getLauncher();
        if (launcher != null) {
            // Callers on any thread can trigger the rebuild; recreate makes onCreate run again,
            // which rebinds the workspace.
            launcher.runOnUiThread(launcher::recreate);
        }
    }

    /** Reloads the apps of the given user serial (-1: all users). */
    public void refreshApps(int userSerial) {
        forceReload();
    }

    // Runs a package change (as a hide/unhide) by reloading the apps
    public void enqueueModelUpdateTask(PackageUpdatedTask task) {
        refreshApps(-1);
    }

    // The home layout kept in launcher.db (FavoritesDb). Each load first imports another
    // launcher's layout when "data_import_src_pkg" is set, drops the items of uninstalled apps,
    // fills an empty table from the launchable, non-hidden apps (dock, then pages) and moves items outside the grid
    // to free cells; hidden apps stay in the table but off the screen.
    public List<ItemInfo> loadWorkspace(Context context) {
        // Registers the package callback only on the first load.
        watchApps();
        // A LinkedHashMap keeps the order from getLauncherActivities, so an empty table is filled
        // in that order. A component listed twice keeps its first position and its last info.
        Map<ComponentName, LauncherActivityInfo> apps = new LinkedHashMap<>();
        for (LauncherActivityInfo info : Utilities.getLauncherActivities(context)) {
            apps.put(info.getComponentName(), info);
        }
        AppFilter filter = new CustomAppFilter(context);
        List<ItemInfo> items = new ArrayList<>();
        try (FavoritesDb helper = new FavoritesDb(context); SQLiteDatabase db = helper.getWritableDatabase()) {
            // The import runs before the count check. A successful import fills the table, so the
            // default fill is skipped; a failed or empty import leaves the table as it was.
            importFavorites(context, db);
            if (android.database.DatabaseUtils.queryNumEntries(db, FavoritesDb.TABLE) == 0) {
                Set<Integer> taken = new HashSet<>();
                // the shown dock's cells (two rows: twice as many) take the first apps, the pages the rest
                int cells = app.invariantDeviceProfile.numHotseatIcons, rank = 0;
                // Example: 5 hotseat icons with two rows give 10 dock cells. With the dock
                // disabled this is 0, and every app goes to the pages.
                int dockCells = app.dataManager.isDockEnabled() ? cells * (app.dataManager.isTwoRowDock() ? 2 : 1) : 0;
                for (LauncherActivityInfo info : apps.values()) {
                    if (!filter.shouldShowApp(info.getComponentName())) continue;
                    if (rank < dockCells) {
                        // Arguments are evaluated left to right, so screen, cellX and cellY all
                        // use rank before it is incremented: rank 7 with 5 cells gives screen 7,
                        // cellX 2, cellY 1. Apps the filter hides do not advance rank.
                        FavoritesDb.insert(db, info.getLabel(), new AppInfoItem(context, info, info.getUser()).intent.toUri(0),
                                FavoritesDb.CONTAINER_HOTSEAT, rank, rank % cells, rank++ / cells, 0);
                    } else {
                        // The table is empty here, so the pages fill from linear index 0 with this
                        // pass's own taken set.
                        addToFreeCell(db, info, taken);
                    }
                }
            }
            // The second pass reads every row: gone collects rows to delete, outside collects
            // desktop items off the grid, and taken collects occupied desktop cells.
            List<Long> gone = new ArrayList<>();
            Map<Long, ItemInfo> outside = new LinkedHashMap<>();
            Set<Integer> taken = new HashSet<>();
            int columns = app.dataManager.getWorkspaceColumns(), rows = app.dataManager.getWorkspaceRows();
            try (Cursor c = FavoritesDb.query(db)) {
                while (c.moveToNext()) {
                    // Cursor columns as used here: 0 id, 2 intent, 3 container, 4 screen, 5 cellX,
                    // 6 cellY.
                    Intent intent = parseIntent(c.getString(2));
                    LauncherActivityInfo info = intent == null ? null : apps.get(intent.getComponent());
                    int container = c.getInt(3);
                    // A row whose intent does not parse, has no component, or names an activity
                    // that is no longer launchable is deleted. This check runs before the
                    // container check, so it applies to rows in every container.
                    if (info == null) {
                        gone.add(c.getLong(0));
                        continue;
                    }
                    // Rows in other containers stay in the table but are neither shown nor
                    // repositioned.
                    if (container != FavoritesDb.CONTAINER_DESKTOP && container != FavoritesDb.CONTAINER_HOTSEAT) continue;
                    AppInfoItem item = new AppInfoItem(context, info, info.getUser());
                    item.id = c.getLong(0);
                    item.container = container;
                    item.screenId = c.getInt(4);
                    item.cellX = c.getInt(5);
                    item.cellY = c.getInt(6);
                    if (container == FavoritesDb.CONTAINER_DESKTOP) {
                        // Example: with 4 columns, cellX 4 is outside. Such items are moved later,
                        // after every in-grid cell has been marked taken.
                        if (item.cellX < 0 || item.cellX >= columns || item.cellY < 0 || item.cellY >= rows) {
                            outside.put(item.id, item);
                        } else {
                            taken.add(cellIndex(item.screenId, item.cellX, item.cellY));
                        }
                    }
                    // Hidden apps still hold their cells in taken but are not returned.
                    if (filter.shouldShowApp(info.getComponentName())) items.add(item);
                }
            }
            // Deletions wait until the cursor is closed.
            for (long id : gone) FavoritesDb.delete(db, id);
            for (ItemInfo item : outside.values()) {
                // Moved items take free cells in the order they were read. Example with 4 columns
                // and 5 rows: index 23 gives screen 1, cellX 3, cellY 0. The same objects are in
                // the returned list, so it shows the new positions.
                int index = freeCell(taken);
                item.screenId = index / (rows * columns);
                item.cellX = index % columns;
                item.cellY = index % (rows * columns) / columns;
                android.content.ContentValues values = new android.content.ContentValues();
                values.put("screen", item.screenId);
                values.put("cellX", item.cellX);
                values.put("cellY", item.cellY);
                db.update(FavoritesDb.TABLE, values, "_id = ?", new String[]{String.valueOf(item.id)});
            }
        }
        modelLoaded = true;
        return items;
    }

    /** The cell index of a desktop cell on the grid: pages one after another, rows left to right. */
    private int cellIndex(int screen, int cellX, int cellY) {
        int columns = app.dataManager.getWorkspaceColumns();
        // The inverse of the mapping in loadWorkspace: screen 1, cellX 3, cellY 0 on a 4x5 grid
        // gives (1*5+0)*4+3 = 23.
        return (screen * app.dataManager.getWorkspaceRows() + cellY) * columns + cellX;
    }

    private static int freeCell(Set<Integer> taken) {
        // Takes the lowest index not in taken and claims it, so two calls with the same set never
        // return the same cell.
        int index = 0;
        while (taken.contains(index)) index++;
        taken.add(index);
        return index;
    }

    private void addToFreeCell(SQLiteDatabase db, LauncherActivityInfo info, Set<Integer> taken) {
        int columns = app.dataManager.getWorkspaceColumns(), rows = app.dataManager.getWorkspaceRows();
        int index = freeCell(taken);
        Intent intent = new AppInfoItem(app.context, info, info.getUser()).intent;
        FavoritesDb.insert(db, info.getLabel(), intent.toUri(0), FavoritesDb.CONTAINER_DESKTOP,
                index / (rows * columns), index % columns, index % (rows * columns) / columns, 0);
    }

    private static Intent parseIntent(String uri) {
        try {
            // A null URI, a URI that does not parse, or an intent without a component all give
            // null, and the callers treat such rows as having no app.
            Intent intent = uri == null ? null : Intent.parseUri(uri, 0);
            return intent == null || intent.getComponent() == null ? null : intent;
        } catch (java.net.URISyntaxException e) {
            return null;
        }
    }

    /**
     * Replaces the layout with the one of the launcher named by "data_import_src_pkg" (its
     * provider content://<package>.settings/favorites), then clears the setting. A source with no
     * provider, no rows or other columns leaves the layout as it was.
     */
    private void importFavorites(Context context, SQLiteDatabase db) {
        SharedPreferences devicePrefs = Utilities.getDevicePrefs(context);
        String pkg = devicePrefs.getString("data_import_src_pkg", null);
        // Nothing to import when the key is absent.
        if (pkg == null) return;
        // The key is removed synchronously before the query, so an import that fails is not tried
        // again on the next load.
        devicePrefs.edit().remove("data_import_src_pkg").commit();
        Uri uri = Uri.parse("content://" + pkg + ".settings/favorites");
        List<Object[]> rows = new ArrayList<>();
        // A missing column makes getColumnIndexOrThrow throw IllegalArgumentException, and a
        // refused query throws a RuntimeException as well; both are caught below. A null cursor
        // skips the loop and leaves rows empty.
        try (Cursor c = context.getContentResolver().query(uri, FavoritesDb.COLUMNS, null, null, null)) {
            while (c != null && c.moveToNext()) {
                int container = c.getInt(c.getColumnIndexOrThrow("container"));
                // Only desktop and dock rows are copied.
                if (container != FavoritesDb.CONTAINER_DESKTOP && container != FavoritesDb.CONTAINER_HOTSEAT) continue;
                rows.add(new Object[]{c.getString(c.getColumnIndexOrThrow("title")),
                        c.getString(c.getColumnIndexOrThrow("intent")), container,
                        c.getInt(c.getColumnIndexOrThrow("screen")), c.getInt(c.getColumnIndexOrThrow("cellX")),
                        c.getInt(c.getColumnIndexOrThrow("cellY")), c.getInt(c.getColumnIndexOrThrow("itemType"))});
            }
        } catch (RuntimeException e) {
            Log.w("LauncherModel", "No home layout imported from " + pkg, e);
            return;
        }
        if (rows.isEmpty()) return;
        // The old layout is deleted only after every source row has been read, so a failure part
        // way through leaves it intact.
        db.delete(FavoritesDb.TABLE, null, null);
        for (Object[] row : rows) {
            FavoritesDb.insert(db, (String) row[0], (String) row[1], (int) row[2], (int) row[3], (int) row[4],
                    (int) row[5], (int) row[6]);
        }
    }

    // Apps installed later go to the first free cell when "Add new apps to home" is on;
    // an uninstalled app's items go at the reload
    private LauncherApps.Callback appsCallback;

    private void watchApps() {
        // One callback per model, created on the first call only.
        if (appsCallback != null) return;
        appsCallback = new LauncherApps.Callback() {
            @Override
            public void onPackageAdded(String packageName, UserHandle user) {
                // New apps are written to the table first, then forceReload rebuilds the launcher
                // from it.
                if (app.dataManager.isAddIconToHome()) addApps(packageName, user);
                forceReload();
            }

            @Override
            public void onPackageRemoved(String packageName, UserHandle user) {
                forceReload();
            }

            // Changes, and packages becoming available or unavailable, trigger no reload.
            @Override
            public void onPackageChanged(String packageName, UserHandle user) {
            }

            @Override
            public void onPackagesAvailable(String[] packageNames, UserHandle user, boolean replacing) {
            }

            @Override
            public void onPackagesUnavailable(String[] packageNames, UserHandle user, boolean replacing) {
            }
        };
        // Callbacks run on the main looper.
        app.context.getSystemService(LauncherApps.class).registerCallback(appsCallback, new Handler(Looper.getMainLooper()));
    }

    private void addApps(String packageName, UserHandle user) {
        AppFilter filter = new CustomAppFilter(app.context);
        try (FavoritesDb helper = new FavoritesDb(app.context); SQLiteDatabase db = helper.getWritableDatabase()) {
            Set<Integer> taken = new HashSet<>();
            // present holds the components of rows in every container; taken holds only occupied
            // desktop cells.
            Set<ComponentName> present = new HashSet<>();
            try (Cursor c = FavoritesDb.query(db)) {
                while (c.moveToNext()) {
                    Intent intent = parseIntent(c.getString(2));
                    if (intent != null) present.add(intent.getComponent());
                    if (c.getInt(3) == FavoritesDb.CONTAINER_DESKTOP) taken.add(cellIndex(c.getInt(4), c.getInt(5), c.getInt(6)));
                }
            }
            for (LauncherActivityInfo info : app.context.getSystemService(LauncherApps.class).getActivityList(packageName, user)) {
                // Skips activities already in the table and apps the filter hides. Each remaining
                // launchable activity of the package gets its own free cell.
                if (!present.contains(info.getComponentName()) && filter.shouldShowApp(info.getComponentName())) {
                    addToFreeCell(db, info, taken);
                }
            }
        }
    }
}
