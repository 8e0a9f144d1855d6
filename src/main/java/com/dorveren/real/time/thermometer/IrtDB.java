/*
 * Wraps a SQLite file with two tables keyed by _id: one row of six float positions and one row of
 * three integer settings. open must run before any query or write, since the database field stays
 * null until then. Reads return raw cursors that the caller reads and closes. Writes return
 * SQLite's own results, so updating a missing row gives 0 and adding an existing _id gives -1.
 */
package com.dorveren.real.time.thermometer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The saved reading positions (placement) and the units and animation switch (record), each kept in
 * the row whose id MainActivity passes.
 */
public class IrtDB {

    private static final String DATABASE_NAME = "irt.db";
    private static final String PLACEMENT = "placement";
    private static final String RECORD = "record";

    private final DatabaseHelper helper;
    /**
     * Set by open; every other method uses it and throws NullPointerException before then.
     */
    private SQLiteDatabase database;

    public IrtDB(Context context) {
        helper = new DatabaseHelper(context);
    }

    public IrtDB open() {
        database = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        // Closing the helper also closes the database that open obtained from it.
        helper.close();
    }

    public Cursor fetchPlacementWithId(long id) {
        return fetch(PLACEMENT, id);
    }

    public long addPlacement(long id, String xTemp, String yTemp, String xPress, String yPress,
                             String xHum, String yHum) {
        ContentValues values = placement(xTemp, yTemp, xPress, yPress, xHum, yHum);
        values.put("_id", id);
        // Inserting an _id that already exists breaks the primary key, and insert then returns -1
        // instead of a row id.
        return database.insert(PLACEMENT, null, values);
    }

    public int updatePlacement(long id, String xTemp, String yTemp, String xPress, String yPress,
                               String xHum, String yHum) {
        // Returns the number of rows changed, which is 0 when no placement row has this id yet.
        return update(PLACEMENT, id, placement(xTemp, yTemp, xPress, yPress, xHum, yHum));
    }

    public Cursor fetchRecordWithId(long id) {
        return fetch(RECORD, id);
    }

    public long addRecord(long id, int tempType, int pressType, int anims) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("temp_type", tempType);
        values.put("press_type", pressType);
        values.put("anims", anims);
        return database.insert(RECORD, null, values);
    }

    public int updateTempWithId(long id, int tempType) {
        // Changes only this column; the row's other settings keep their values.
        return updateRecord(id, "temp_type", tempType);
    }

    public int updatePressWithId(long id, int pressType) {
        return updateRecord(id, "press_type", pressType);
    }

    public int updateAnimsWithId(long id, int anims) {
        return updateRecord(id, "anims", anims);
    }

    /**
     * Drops both tables and creates them again empty.
     */
    public void dropTables() {
        database.execSQL("DROP TABLE IF EXISTS " + PLACEMENT);
        database.execSQL("DROP TABLE IF EXISTS " + RECORD);
        // Needs an open database; the tables come back with the same columns they had on first
        // creation.
        DatabaseHelper.createTables(database);
    }

    private Cursor fetch(String table, long id) {
        // A null column list returns every column. The id is passed as a bound argument rather
        // than written into the SQL.
        return database.query(table, null, "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
    }

    private int update(String table, long id, ContentValues values) {
        return database.update(table, values, "_id = ?", new String[]{String.valueOf(id)});
    }

    private int updateRecord(long id, String column, int value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        return update(RECORD, id, values);
    }

    private static ContentValues placement(String xTemp, String yTemp, String xPress, String yPress,
                                           String xHum, String yHum) {
        ContentValues values = new ContentValues();
        // Positions arrive as strings and are stored as REAL, so "12.5" is stored as 12.5f. A
        // string that is not a number throws NumberFormatException before anything is written.
        values.put("x_pos_t", Float.valueOf(xTemp));
        values.put("y_pos_t", Float.valueOf(yTemp));
        values.put("x_pos_p", Float.valueOf(xPress));
        values.put("y_pos_p", Float.valueOf(yPress));
        values.put("x_pos_h", Float.valueOf(xHum));
        values.put("y_pos_h", Float.valueOf(yHum));
        return values;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // Schema version 1; onCreate runs only when the database file does not exist yet.
            super(context, DATABASE_NAME, null, 1);
        }

        static void createTables(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + PLACEMENT + " (_id INTEGER PRIMARY KEY, x_pos_t REAL, y_pos_t REAL, "
                    + "x_pos_p REAL, y_pos_p REAL, x_pos_h REAL, y_pos_h REAL)");
            db.execSQL("CREATE TABLE " + RECORD + " (_id INTEGER PRIMARY KEY, temp_type INTEGER, "
                    + "press_type INTEGER, anims INTEGER)");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
