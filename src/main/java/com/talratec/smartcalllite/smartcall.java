/*
 * Shows every stored rule as a row with its number, contact name and call and SMS icons, and opens
 * AddEntry for the tapped number. onResume rebuilds the list from the database each time, sets the
 * adapter, then starts a low-priority thread that looks up each number's contact name and posts
 * the record to messageHandler. getView stores the row view it fills in the record's mView, and
 * handleMessage writes the name into that view. The same record objects are therefore shared by
 * the UI thread and the lookup thread.
 */
package com.talratec.smartcalllite;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists every stored rule; contact names are filled in afterwards on a background thread. A tap
 * opens AddEntry with the row's number, to modify or delete that rule.
 */
public class smartcall extends ListActivity {

	/**
	 * Message code for a record whose contact name has just been set.
	 */
	public static final int UPDATE_VIEW = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userlist);
	}

	/**
	 * Reloaded on every resume, so a rule changed in AddEntry shows on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Final so the lookup thread's runnable can walk the same records the adapter shows.
		final ArrayList<UserEntryListView> records = new ArrayList<UserEntryListView>();
		DatabaseInterface di = new DatabaseInterface(this);
		Cursor c = di.query(DatabaseInterface.UserMasterTable.TABLE_NAME, new String[] {
				DatabaseInterface.UserMasterTable.KEY_ID,
				DatabaseInterface.UserMasterTable.KEY_NUMBER,
				DatabaseInterface.UserMasterTable.KEY_SMSBLOCKTYPE,
				DatabaseInterface.UserMasterTable.KEY_CALLBLOCKTYPE }, null, null, null);
		// A null cursor skips the loop and leaves the list empty; the fixed column indexes must
		// match the order of the projection above.
		while (c != null && c.moveToNext()) {
			UserEntryListView ue = new UserEntryListView();
			ue.setNumber(c.getString(DatabaseInterface.UserMasterTable.NUMBER_COLUMN));
			ue.setSmsType(c.getInt(DatabaseInterface.UserMasterTable.SMSBLOCKTYPE_COLUMN));
			ue.setCallType(c.getInt(DatabaseInterface.UserMasterTable.CALLBLOCKTYPE_COLUMN));
			// Icon ids are computed once here, so getView only has to apply them.
			ue.m_callImageID = ue.getCallTypeIcon();
			ue.m_smsImageID = ue.getSmsTypeIcon();
			records.add(ue);
		}
		// Cursor and database are closed before the list is shown; the records keep the values
		// they need.
		if (c != null) c.close();
		di.close();

		// The adapter is set before the thread starts, so rows first show an empty name line until
		// each lookup arrives.
		setListAdapter(new EntryAdapter(this, records));
		final Context context = getBaseContext();
		Thread t = new Thread(new Runnable() {
			public void run() {
				for (UserEntryListView ue : records) {
					// Each record is named and posted one at a time, so names appear row by row as
					// they are resolved.
					ue.setName(Helper.getObject().getNameFromNumberEx(ue.getNumber(), context));
					messageHandler.sendMessage(messageHandler.obtainMessage(UPDATE_VIEW, ue));
				}
			}
		});
		// Minimum priority keeps the contact lookups from competing with the UI thread.
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, AddEntry.class);
		// Only the number is passed on; given a stored number, AddEntry opens in modify mode, as
		// BlockListTest checks.
		intent.putExtra("number", ((UserEntryListView) l.getItemAtPosition(position)).getNumber());
		startActivity(intent);
	}

	/**
	 * The handler is created with the activity on the main thread, so handleMessage runs there and
	 * may touch views.
	 */
	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == UPDATE_VIEW) {
				UserEntryListView ue = (UserEntryListView) msg.obj;
				// mView stays null until getView has drawn the record; such a row gets its name
				// later from getView through isNameSet.
				if (ue.mView != null) {
					((TextView) ue.mView.findViewById(R.id.bottomtext)).setText(ue.getName());
				}
			}
		}
	};

	private class EntryAdapter extends ArrayAdapter<UserEntryListView> {

		public EntryAdapter(Context context, ArrayList<UserEntryListView> items) {
			super(context, R.layout.row, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled row view is reused; a new one is inflated only when none is given.
			if (v == null) {
				v = LayoutInflater.from(getContext()).inflate(R.layout.row, null);
			}
			UserEntryListView ue = getItem(position);
			// Records its row view so a name that arrives later can be written into it.
			ue.mView = v;
			((TextView) v.findViewById(R.id.toptext)).setText(ue.getNumber());
			((TextView) v.findViewById(R.id.bottomtext)).setText(ue.isNameSet() ? ue.getName() : "");
			((ImageView) v.findViewById(R.id.callicon)).setImageResource(ue.m_callImageID);
			((ImageView) v.findViewById(R.id.smsicon)).setImageResource(ue.m_smsImageID);
			return v;
		}
	}
}
