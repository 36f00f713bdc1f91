/*
 * Lists the messages in the SMS inbox provider, newest first, and on a tap returns the sender's
 * address through RecentCallLog.returnNumber. Each row shows the message body and the sender's
 * contact name when Helper finds one, otherwise the raw address.
 */
package com.talratec.smartcalllite;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

/**
 * Lists the received messages, newest first; a tap hands the sender's number back to the caller
 * in the "number" extra.
 */
public class RecentSMSLog extends ListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// "_id" is required by the cursor adapter; "address" is the sender, "body" the shown text,
		// and "date" is used only for sorting.
		String Projection[] = new String[] { "_id", "address", "body", "date" };
		Cursor smsCursor = getContentResolver().query(Uri.parse("content://sms/inbox"),
				Projection, null, null, "date DESC");

		setListAdapter(new SmsAdapter(this, smsCursor));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Cursor cursor = (Cursor) getListAdapter().getItem(position);
		// The address goes back exactly as stored, e.g. "+1 555 987 6543"; removing the spaces is
		// left to the screen receiving the result.
		RecentCallLog.returnNumber(this, cursor.getString(cursor.getColumnIndex("address")));
	}

	private class SmsAdapter extends ResourceCursorAdapter {

		public SmsAdapter(Context context, Cursor cursor) {
			super(context, R.layout.recentsmslog, cursor, true);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			((TextView) view.findViewById(R.id.txtDisplayName)).setText(
					cursor.getString(cursor.getColumnIndex("body")));

			String number = cursor.getString(cursor.getColumnIndex("address"));
			// When the lookup gives null or an empty name, the raw address is shown instead.
			String name = Helper.getObject().getNameFromNumberEx(number, context);
			((TextView) view.findViewById(R.id.txtPhone)).setText(TextUtils.isEmpty(name) ? number : name);
		}
	}
}
