package com.talratec.smartcalllite;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.shadows.ShadowContentResolver;

/**
 * A small provider that a test registers in the place of one of the device's (contacts, call
 * log, SMS). Each table answers at its path; a path with one more segment selects the row whose
 * _id is that segment; any other path goes to the first table.
 */
public class TableProvider extends ContentProvider {
	/**
	 * A null path gives an in-memory database, which is gone when the provider is dropped.
	 */
	private final SQLiteDatabase db = SQLiteDatabase.create(null);
	/**
	 * Insertion order matters: paths are matched in this order, and the first table is the
	 * fallback for unknown paths.
	 */
	private final Map<String, String> tables = new LinkedHashMap<String, String>();

	public static TableProvider register(String authority) {
		TableProvider provider = new TableProvider();
		ShadowContentResolver.registerProviderInternal(authority, provider);
		return provider;
	}

	public TableProvider table(String path, String columns) {
		// Slashes become underscores so that a path such as "a/b" is a valid table name.
		String name = path.replace('/', '_');
		tables.put(path, name);
		db.execSQL("CREATE TABLE " + name + " (" + columns + ")");
		return this;
	}

	public TableProvider row(String path, Object... columnsAndValues) {
		db.insert(tables.get(path), null, Store.values(columnsAndValues));
		return this;
	}

	public int count(String path) {
		Cursor c = db.rawQuery("SELECT * FROM " + tables.get(path), null);
		int count = c.getCount();
		c.close();
		return count;
	}

	/** Returns the table and, where the path names a row, its selection and argument. */
	private String[] resolve(Uri uri, String selection) {
		String path = TextUtils.join("/", uri.getPathSegments());
		for (Map.Entry<String, String> table : tables.entrySet()) {
			if (path.equals(table.getKey())) {
				return new String[] { table.getValue(), selection, null };
			}
			if (path.startsWith(table.getKey() + "/")) {
				// For "inbox/7" the selection becomes "_id = ?" with "7", and the caller's own
				// selection and arguments are dropped.
				return new String[] { table.getValue(), "_id = ?", path.substring(table.getKey().length() + 1) };
			}
		}
		// With no table registered, this throws NoSuchElementException.
		return new String[] { tables.values().iterator().next(), selection, null };
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String[] t = resolve(uri, selection);
		return db.query(t[0], projection, t[1], t[2] == null ? selectionArgs : new String[] { t[2] }, null, null, sortOrder);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String[] t = resolve(uri, selection);
		return db.delete(t[0], t[1], t[2] == null ? selectionArgs : new String[] { t[2] });
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
