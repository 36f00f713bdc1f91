package com.talratec.smartcalllite;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Writes rules through the app's own DatabaseInterface and reads tables back as text. */
final class Store {

	static void rule(String number, int callType, int smsType) {
		ContentValues value = new ContentValues();
		value.put("_number", number);
		value.put("_callblocktype", callType);
		value.put("_smsblocktype", smsType);
		DatabaseInterface di = new DatabaseInterface(RuntimeEnvironment.getApplication());
		di.insert("usermaster", value);
		di.close();
	}

	/** Each row of the table as its columns joined by commas, in _id order. */
	static List<String> rows(String table, String... columns) {
		DatabaseInterface di = new DatabaseInterface(RuntimeEnvironment.getApplication());
		Cursor c = di.query(table, columns, null, null, null);
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext()) {
			StringBuilder row = new StringBuilder(c.getString(0));
			for (int i = 1; i < columns.length; i++) {
				row.append(',').append(c.getString(i));
			}
			rows.add(row.toString());
		}
		c.close();
		di.close();
		return rows;
	}
}
