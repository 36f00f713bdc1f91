/*
 * Shows the system call log as a list, newest call first, and returns the tapped row's number to
 * the activity that started this one as its result. onCreate queries the call-log provider for a
 * fixed set of columns and wraps the cursor in an adapter that fills each row view.
 * onListItemClick reads the number from the cursor at the tapped position and passes it to
 * returnNumber, which RecentSMSLog calls as well. The adapter shows the cached name when there is
 * one and picks a row icon from the call type.
 */
package com.talratec.smartcalllite;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

/**
 * Lists the device's recent calls, newest first; a tap hands the call's number back to the
 * caller in the "number" extra.
 */
public class RecentCallLog extends ListActivity {

	/**
	 * _ID must be among the columns because a CursorAdapter needs an "_id" column; the other
	 * columns are the ones bindView and onListItemClick read.
	 */
	private static final String[] PROJECTION = new String[] { CallLog.Calls._ID,
			CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.CACHED_NUMBER_LABEL,
			CallLog.Calls.TYPE, CallLog.Calls.DATE };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recent_calls);

		// Null selection returns every call-log row; DATE DESC sorts newest first, so a call dated
		// 2000 lists above one dated 1000.
		Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, PROJECTION, null,
				null, CallLog.Calls.DATE + " DESC");
		setListAdapter(new RecentCallsAdapter(this, cursor));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// A CursorAdapter's getItem returns its cursor moved to that position, so the column read
		// below is the tapped row's.
		Cursor cursor = (Cursor) getListAdapter().getItem(position);
		returnNumber(this, cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER)));
	}

	/**
	 * Hands the number back to the screen that asked for it, in the "number" extra, and closes.
	 */
	static void returnNumber(Activity screen, String number) {
		// The number goes in the "number" extra under RESULT_OK; the caller reads it from there in
		// its result handler.
		Bundle bundle = new Bundle();
		bundle.putString("number", number);
		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		// setResult must come before finish, or the caller gets no result.
		screen.setResult(Activity.RESULT_OK, mIntent);
		screen.finish();
	}

	private class RecentCallsAdapter extends ResourceCursorAdapter {

		public RecentCallsAdapter(Context context, Cursor cursor) {
			// Passing true makes the adapter requery its cursor when the call log's content
			// changes.
			super(context, R.layout.recent_calls_list_item, cursor, true);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// The first line shows the cached name when it is non-empty, otherwise the number; a
			// row named "Bob" shows "Bob", an unnamed row shows e.g. "555-000-1111".
			String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
			String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
			((TextView) view.findViewById(R.id.line1)).setText(TextUtils.isEmpty(name) ? number : name);
			((TextView) view.findViewById(R.id.label)).setText(
					cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL)));
			((TextView) view.findViewById(R.id.number)).setText(number);
			((TextView) view.findViewById(R.id.date)).setText(DateUtils.getRelativeTimeSpanString(
					cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE))));

			// Outgoing and missed calls get their own icons; every other type, incoming included,
			// falls to the incoming icon.
			int icon;
			switch (cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE))) {
			case CallLog.Calls.OUTGOING_TYPE:
				icon = R.drawable.ic_call_log_list_outgoing_call;
				break;
			case CallLog.Calls.MISSED_TYPE:
				icon = R.drawable.ic_call_log_list_missed_call;
				break;
			default:
				icon = R.drawable.ic_call_log_list_incoming_call;
				break;
			}
			((ImageView) view.findViewById(R.id.call_type_icon)).setImageResource(icon);
		}
	}
}
