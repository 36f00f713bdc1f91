package com.talratec.smartcalllite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Writes rules through the app's own DatabaseInterface and reads tables back as text; opens the
 * screen that an activity started, as Android does; reads and taps list rows.
 */
final class Store {

	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> follow(Activity from) throws ClassNotFoundException {
		// This consumes the started intent. If nothing was started, the intent is null and this
		// throws.
		Intent started = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity((Class<T>) Class.forName(started.getComponent().getClassName()), started)
				.setup();
	}

	static void rule(String number, int callType, int smsType) {
		insert("usermaster", "_number", number, "_callblocktype", callType, "_smsblocktype", smsType);
	}

	static void insert(String table, Object... columnsAndValues) {
		DatabaseInterface di = new DatabaseInterface(RuntimeEnvironment.getApplication());
		di.insert(table, values(columnsAndValues));
		di.close();
	}

	/**
	 * Arguments alternate column and value, and every value is stored as its String.valueOf text.
	 * An odd count throws.
	 */
	static ContentValues values(Object... columnsAndValues) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
		}
		return values;
	}

	/** Each row of the table as its columns joined by commas, in _id order. */
	static List<String> rows(String table, String... columns) {
		DatabaseInterface di = new DatabaseInterface(RuntimeEnvironment.getApplication());
		Cursor c = di.query(table, columns, null, null, null);
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext()) {
			// A null in the first column throws here, and later nulls appear as "null".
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

	/** Idles the main thread until the list holds count rows and the first row's name is filled in. */
	static ListView awaitList(Activity activity, int count, int nameId, String name) throws InterruptedException {
		ListView list = activity.findViewById(android.R.id.list);
		// There are up to 500 rounds with a 10 ms sleep between them, so roughly five seconds plus
		// idle time pass before the assertion below fails.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (list.getAdapter().getCount() == count && (count == 0 || name.equals(row(list, 0, nameId)))) {
				break;
			}
			Thread.sleep(10);
		}
		assertEquals(count, list.getAdapter().getCount());
		return list;
	}

	static String row(ListView list, int position, int id) {
		// Passing a null convertView builds a fresh row each time, so one call does not alter what
		// another returned.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The drawable resource that the row's image shows, 0 for none. */
	static int icon(ListView list, int position, int id) {
		Drawable icon = ((ImageView) list.getAdapter().getView(position, null, list).findViewById(id)).getDrawable();
		return icon == null ? 0 : shadowOf(icon).getCreatedFromResId();
	}

	static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}
}
