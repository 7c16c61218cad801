/*
 * Creates the single favorites table through SQLiteOpenHelper, with static helpers that read rows
 * in layout order, add a row, and delete a row by _id.
 */
package com.android.launcher3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * launcher.db: the home layout in the "favorites" table, one row per item on a page or in the dock
 * (container -100 desktop, -101 dock; screen, cellX, cellY; intent as Intent.toUri). Another
 * launcher's favourites provider has the same columns. Opened per load and closed again, so a
 * backup copies and a restore replaces the whole file.
 */
public class FavoritesDb extends SQLiteOpenHelper {
    public static final String NAME = "launcher.db";
    public static final String TABLE = "favorites";
    /**
     * _id is not in this list; query asks for it separately as the first column.
     */
    public static final String[] COLUMNS = {"title", "intent", "container", "screen", "cellX", "cellY", "itemType"};
    public static final int CONTAINER_DESKTOP = -100;
    public static final int CONTAINER_HOTSEAT = -101;

    public FavoritesDb(Context context) {
        // The schema is version 1 and onUpgrade is empty, so no migration ever runs.
        super(context, NAME, null, 1);
        // One file holds it all: no write-ahead log beside it for a backup to miss.
        setWriteAheadLoggingEnabled(false);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because _id is INTEGER PRIMARY KEY, SQLite assigns a row id on each insert, and delete
        // later targets that id.
        db.execSQL("CREATE TABLE IF NOT EXISTS favorites (_id INTEGER PRIMARY KEY, title TEXT, intent TEXT,"
                + " container INTEGER, screen INTEGER, cellX INTEGER, cellY INTEGER, itemType INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static Cursor query(SQLiteDatabase db) {
        // Cursor column 0 is _id, followed by the columns in COLUMNS order. Sorting container
        // ascending puts dock rows (-101) before desktop rows (-100), each sorted by page, then
        // row, then column.
        return db.query(TABLE, new String[]{"_id", "title", "intent", "container", "screen", "cellX", "cellY", "itemType"},
                null, null, null, null, "container, screen, cellY, cellX");
    }

    public static void insert(SQLiteDatabase db, CharSequence title, String intent, int container, int screen,
            int cellX, int cellY, int itemType) {
        ContentValues values = new ContentValues();
        // A null title is stored as SQL NULL; any other CharSequence loses its styling when turned
        // into a String.
        values.put("title", title == null ? null : title.toString());
        values.put("intent", intent);
        values.put("container", container);
        values.put("screen", screen);
        values.put("cellX", cellX);
        values.put("cellY", cellY);
        values.put("itemType", itemType);
        db.insert(TABLE, null, values);
    }

    public static void delete(SQLiteDatabase db, long id) {
        // The id is bound as a parameter, and an unknown id deletes nothing.
        db.delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
    }
}
