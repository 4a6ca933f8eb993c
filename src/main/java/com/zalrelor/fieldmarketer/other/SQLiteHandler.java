/*
 * Stores the signed-in staff member in a single local SQLite table. Login writes a row with
 * addSession, screens read it back through getSession (mostly for the session token), and
 * deleteSession empties the table. Each method opens the database and closes it before returning.
 */
package com.zalrelor.fieldmarketer.other;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * Keeps the signed-in staff member's row: name, picture, login date and session token.
 */
public class SQLiteHandler extends SQLiteOpenHelper {
    /**
     * Raising this runs onUpgrade, which drops the table and so signs the user out.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "fieldmarketer";
    private static final String TABLE_STAFF = "staff";

    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_PICTURE = "picture";
    private static final String KEY_DATE = "date";
    private static final String KEY_SESSION = "session";

    public SQLiteHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_STAFF + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
                + KEY_PICTURE + " TEXT," + KEY_DATE + " TEXT," + KEY_SESSION + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STAFF);
        // Recreates the empty table with the current columns.
        onCreate(db);
    }

    public void addSession(String name, String picture, String date, String session) {
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, name);
        values.put(KEY_PICTURE, picture);
        values.put(KEY_DATE, date);
        values.put(KEY_SESSION, session);
        SQLiteDatabase db = getWritableDatabase();
        // Adds a row without removing earlier ones; they stay until deleteSession clears the whole
        // table.
        db.insert(TABLE_STAFF, null, values);
        db.close();
    }

    /** The stored row under the keys name, picture, date and session; empty when there is none. */
    public HashMap<String, String> getSession() {
        HashMap<String, String> user = new HashMap<String, String>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_STAFF, null, null, null, null, null, null);
        // Only the first row the query returns is read. With no row the map stays empty, and
        // get("session") returns null.
        if (cursor.moveToFirst()) {
            for (String key : new String[]{KEY_NAME, KEY_PICTURE, KEY_DATE, KEY_SESSION}) {
                user.put(key, cursor.getString(cursor.getColumnIndex(key)));
            }
        }
        cursor.close();
        db.close();
        return user;
    }

    public void deleteSession() {
        SQLiteDatabase db = getWritableDatabase();
        // A null where clause deletes every row.
        db.delete(TABLE_STAFF, null, null);
        db.close();
    }
}
