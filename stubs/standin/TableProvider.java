// Part of the stand-ins for Android's system content providers (see MediaStoreProvider and
// ContactsProvider): one SQLite table in memory, answered alike for every Uri of the provider's
// authority; a Uri that ends in a number means the row with that _id.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public abstract class TableProvider extends ContentProvider {
	protected SQLiteDatabase db;
	private final String table;
	private final String columns;

	protected TableProvider(String table, String columns) {
		this.table = table;
		this.columns = columns;
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + columns + ")");
		return true;
	}

	/**
	 * Only a trailing number is read and the rest of the path is ignored, unlike the real
	 * providers, which route each path.
	 */
	private static boolean isRow(Uri uri) {
		String id = uri.getLastPathSegment();
		return id != null && id.matches("\\d+");
	}

	private String[] rowArgs(Uri uri, String[] selectionArgs) {
		return isRow(uri) ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() })
				: selectionArgs;
	}

	private String rowSelection(Uri uri, String selection) {
		return isRow(uri) ? DatabaseUtils.concatenateWhere(selection, "_id=?") : selection;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(table, projection, rowSelection(uri, selection), rowArgs(uri, selectionArgs), null, null,
				sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(table, null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table, values, rowSelection(uri, selection), rowArgs(uri, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table, rowSelection(uri, selection), rowArgs(uri, selectionArgs));
	}

	@Override
	public String getType(Uri uri) {
		// Null for every Uri, where the real providers give a MIME type.
		return null;
	}
}
