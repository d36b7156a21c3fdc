/*
 * Stores recent searches in one SQLite table and reads them back as SavedSearch objects.
 * SQLiteOpenHelper creates the table on first open through onCreate, and on a version rise
 * onUpgrade drops and rebuilds it, so every saved row is lost. Each public method opens its own
 * handle with getWritableDatabase or getReadableDatabase. insertRecent, getSavedSearches and
 * deleteRecent close that handle before returning. Rows are ordered by an autoincrement id, and
 * entity_key is the column that deleteRecent matches on.
 */
package com.bradafen.hcweb.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bradafen.hcweb.model.SavedSearch;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "hcweb_db";

    // Table Names
    private static final String TABLE_RECENT = "recent";

    // Common column names
    private static final String COLUMN_ID = "id";

    // recent table - column names
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_SUB_TITLE = "sub_title";
    private static final String COLUMN_HOTELS = "hotels";
    private static final String COLUMN_ENTITY_KEY = "entity_key";

    // Table Create Statements
    private static final String CREATE_TABLE_RECENT = "CREATE TABLE "
            + TABLE_RECENT + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_TITLE
            + " TEXT," + COLUMN_SUB_TITLE + " TEXT," + COLUMN_HOTELS + " TEXT," + COLUMN_ENTITY_KEY + " TEXT" + ")";

    public DatabaseHelper(Context context) {
        // The null CursorFactory selects the default cursor, and DATABASE_VERSION is compared with
        // the stored version on first open to choose between onCreate and onUpgrade.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // creating required tables
        db.execSQL(CREATE_TABLE_RECENT);
    }

    /**
     * Runs only when DATABASE_VERSION is raised above the version stored on the device; the table
     * is dropped rather than migrated, so all saved searches are discarded.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENT);

        // create new tables
        onCreate(db);
    }

    /*
    * Inserting a search result
    * */
    public long insertRecent(String title, String sub_title, String hotels, String entity_key) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Keys are column names, so the order of the puts does not matter; a null argument is
        // stored as SQL NULL.
        ContentValues values = new ContentValues();
        values.put(COLUMN_TITLE, title);
        values.put(COLUMN_SUB_TITLE, sub_title);
        values.put(COLUMN_ENTITY_KEY, entity_key);
        values.put(COLUMN_HOTELS, hotels);

        // insert row
        long id = db.insert(TABLE_RECENT, null, values);

        // close db connection
        db.close();

        // return newly inserted row id
        return id;
    }

    /*
    * getting all saved searches, newest first
    * */
    public List<SavedSearch> getSavedSearches() {
        List<SavedSearch> saved_list = new ArrayList<>();
        // The autoincrement id only grows, so sorting it descending gives newest first, e.g. rows
        // with ids 1, 2, 3 come back as 3, 2, 1.
        String selectQuery = "SELECT  * FROM " + TABLE_RECENT + " ORDER BY id DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            // moveToFirst returns false on an empty table, so the loop is skipped and an empty
            // list, never null, is returned.
            do {
                SavedSearch search = new SavedSearch();
                // Columns are looked up by name, so the column order of SELECT * does not matter;
                // the id column is not copied into SavedSearch.
                search.setTitle(c.getString((c.getColumnIndex(COLUMN_TITLE))));
                search.setSubTitle(c.getString(c.getColumnIndex(COLUMN_SUB_TITLE)));
                search.setHotels(c.getString((c.getColumnIndex(COLUMN_HOTELS))));
                search.setEntityKey(c.getString(c.getColumnIndex(COLUMN_ENTITY_KEY)));

                saved_list.add(search);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return saved_list;
    }

    /**
     * Getting search results count
     */
    public int getRecentCount() {
        String countQuery = "SELECT  * FROM " + TABLE_RECENT;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Removes every row whose entity_key equals key, so duplicates saved for one entity all go.
     * The key is bound as a ? argument, and a null key becomes the text "null", which matches no
     * SQL NULL value.
     */
    public void deleteRecent(String key) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_RECENT, COLUMN_ENTITY_KEY + " = ?", new String[]{String.valueOf(key)});
        db.close();
    }

}
