/*
 * Wraps one SQLite table of songs. The constructor opens a writable database through the nested
 * helper, which creates the table on first use; the add, delete, lookup and list methods each run
 * one statement on that shared handle. The table has no unique constraint on path, so duplicates
 * are kept out only by checking getEventExist before addRow. Duration is stored as text, exactly
 * as given.
 */
package com.mivenex.ringtonemaker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The library: the songs that the user added, kept in SQLite as id, path, title and duration.
 */
public class DatabaseManager {

	private static final String DB_NAME = "library.db";
	/**
	 * Passed to SQLiteOpenHelper; a database found at a lower version is handed to onUpgrade.
	 */
	private static final int DB_VERSION = 1;
	private static final String TABLE_NAME = "library";
	private static final String TABLE_ROW_ID = "id";
	private static final String TABLE_ROW_PATH = "path";
	private static final String TABLE_ROW_TITLE = "title";
	private static final String TABLE_ROW_DURATION = "duration";

	private SQLiteDatabase db;

	public DatabaseManager(Context context) {
		// getWritableDatabase creates the file and runs onCreate the first time, so constructing
		// this does disk I/O.
		db = new LibraryOpenHelper(context).getWritableDatabase();
	}

	public void addRow(String path, String title, String duration) {
		ContentValues values = new ContentValues();
		values.put(TABLE_ROW_PATH, path);
		values.put(TABLE_ROW_TITLE, title);
		values.put(TABLE_ROW_DURATION, duration);
		// The id is left out so autoincrement assigns it.
		db.insert(TABLE_NAME, null, values);
	}

	public void deleteRow(long rowID) {
		// The id is bound as an argument; an unknown id deletes nothing.
		db.delete(TABLE_NAME, TABLE_ROW_ID + "=?", new String[] { String.valueOf(rowID) });
	}

	/** Whether a song with this path is already in the library. */
	public boolean getEventExist(String path) {
		Cursor cursor = db.query(TABLE_NAME, new String[] { TABLE_ROW_ID }, TABLE_ROW_PATH + "=?",
				new String[] { path }, null, null, null);
		// Only the count matters; the cursor is closed before returning.
		boolean exist = cursor.getCount() > 0;
		cursor.close();
		return exist;
	}

	/** Every song ordered by title, each row as [id, path, title, duration]. */
	public ArrayList<ArrayList<Object>> getAllRowsAsArrays() {
		ArrayList<ArrayList<Object>> dataArrays = new ArrayList<ArrayList<Object>>();
		// The projection's order fixes the indexes 0–3 read below; titles sort with SQLite's
		// default binary collation, so case matters.
		Cursor cursor = db.query(TABLE_NAME, new String[] { TABLE_ROW_ID, TABLE_ROW_PATH, TABLE_ROW_TITLE,
				TABLE_ROW_DURATION }, null, null, null, null, TABLE_ROW_TITLE);
		while (cursor.moveToNext()) {
			ArrayList<Object> dataList = new ArrayList<Object>();
			dataList.add(cursor.getLong(0));
			dataList.add(cursor.getString(1));
			dataList.add(cursor.getString(2));
			dataList.add(cursor.getString(3));
			dataArrays.add(dataList);
		}
		cursor.close();
		return dataArrays;
	}

	private static class LibraryOpenHelper extends SQLiteOpenHelper {
		LibraryOpenHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file does not exist yet.
			db.execSQL("create table " + TABLE_NAME + " (" + TABLE_ROW_ID
					+ " integer primary key autoincrement not null, " + TABLE_ROW_PATH + " text, "
					+ TABLE_ROW_TITLE + " text, " + TABLE_ROW_DURATION + " text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
