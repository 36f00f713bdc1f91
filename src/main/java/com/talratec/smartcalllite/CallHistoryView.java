/*
 * Shows the stored blocked-call history as a list, newest first. Each resume swaps in an empty
 * adapter and loads every callhistory row into a fresh list on a worker thread. On the UI thread
 * it then fills the adapter, dismisses the progress dialog and starts a low-priority thread that
 * looks up contact names. Each name found is posted to messageHandler, which writes it into the
 * row view last bound to that record. The options menu deletes all history and reloads the list by
 * calling onResume.
 */
package com.talratec.smartcalllite;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class CallHistoryView extends ListActivity {

	public interface EVENT_TYPE {
		public static final int UPDATE_VIEW = 1;
	};

	public static final int FIRST_MENU_ID = Menu.FIRST;
	public static final int DELETE_ALL_MENU = FIRST_MENU_ID + 1;

	private RecordsAdapter m_adapter;
	private Runnable viewRecords;
	private ProgressDialog m_ProgressDialog = null;
	private ArrayList<CallHistoryRecord> m_records = new ArrayList<CallHistoryRecord>();
	private Context mContext = null;
	static String TAG = "SmartCall";

	/**
	 * Orders by mTime in descending order by swapping the arguments. For records at 200 and 100,
	 * compare(rec100, rec200) is positive, so the record at 200 sorts first. Long.compare avoids
	 * the overflow that subtracting two longs could cause.
	 */
	Comparator<CallHistoryRecord> newestFirst = new Comparator<CallHistoryRecord>()
	{
		public int compare(CallHistoryRecord object1,
				CallHistoryRecord object2) {
			return Long.compare(object2.mTime, object1.mTime);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userlist);
		mContext = this.getBaseContext();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG,"onStart");
	}

	@Override
	protected void onResume() {
		Log.d(TAG,"onResume");
		super.onResume();
		// Empties the old adapter before a new one replaces it, so repeated resumes do not keep
		// stale rows.
		if(m_adapter != null)
		{
			m_adapter.clear();
		}
		this.m_adapter = new RecordsAdapter(this, R.layout.callhistory,
				new ArrayList<CallHistoryRecord>());
		setListAdapter(this.m_adapter);
		//TODO: no need of thread ...need to check if is this blocked/filled at last...
		viewRecords = new Runnable() {
			public void run() {
				loadRecords();
			}
		};

		Thread thread = new Thread(null, viewRecords, "CallHistoryLoader");
		thread.start();
		// The dialog can be shown after the thread starts without a race. The loader reaches
		// returnRes only through runOnUiThread, which posts to this UI thread, so returnRes cannot
		// run before onResume returns and m_ProgressDialog is set.
		m_ProgressDialog = ProgressDialog.show(this, "Please wait...",
				"Retrieving data ...", true);
	}

	/**
	 * Runs on the worker thread. It builds a new list instead of touching the adapter or the list
	 * that other threads may still read, then hands the UI update to returnRes on the UI thread.
	 */
	private void loadRecords() {
		try {
			DatabaseInterface di = new DatabaseInterface(this);
			String[] projection = new String[] {"_id", "_number", "time", "_blocktype", "_smsblocktype"};
			Cursor c = di.query("callhistory",
					projection, null,
					null, "time");
			ArrayList<CallHistoryRecord> records = new ArrayList<CallHistoryRecord>();

			// An empty table leaves records empty, and m_records is still replaced by that empty
			// list.
			if (!c.moveToFirst())
			{
				Log.d(TAG, "No record found");
			}
			else
			{
				do
				{
					String number = c.getString(DatabaseInterface.CallHistoryTable.NUMBER_COLUMN);
					long time = c.getLong(DatabaseInterface.CallHistoryTable.TIME_COLUMN);
					int callType = c.getInt(DatabaseInterface.CallHistoryTable.CALLBLOCKTYPE_COLUMN);
					int smsType = c.getInt(DatabaseInterface.CallHistoryTable.SMSBLOCKTYPE_COLUMN);

					CallHistoryRecord record = new CallHistoryRecord();
					record.setNumber(number);

					// Keeps only one block type per record: the call type when it is nonzero,
					// otherwise the SMS type. This matches how entries are written.
					if(callType != 0)
					{
						record.setCallType(callType);
					}
					else
					{
						record.setSmsType(smsType);
					}

					record.setTime(time);
					records.add(record);
				} while (c.moveToNext());

				// The query returns rows in ascending time order, and this sort reverses them so
				// the newest entry is first.
				Collections.sort(records,newestFirst);
			}
			// Publishes the finished list in one assignment, so readers see either the old list or
			// the complete new one.
			m_records = records;

			if (c != null)
			{
				c.close();
			}
			di.close();
			Log.i("ARRAY", "" + m_records.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sits outside the try block, so a failed load still reaches returnRes and the progress
		// dialog is dismissed.
		runOnUiThread(returnRes);
	}

	private Runnable returnRes = new Runnable() {
		public void run() {
			if (m_records != null && m_records.size() > 0) {
				m_adapter.notifyDataSetChanged();
				for (int i = 0; i < m_records.size(); i++)
					m_adapter.add(m_records.get(i));
			}
			m_ProgressDialog.dismiss();
			m_adapter.notifyDataSetChanged();
			// Name lookup starts only after the rows are in the adapter, so the list appears first
			// and names fill in as they resolve.
			Thread t = new Thread(updateResourceName);
			t.setPriority(Thread.MIN_PRIORITY);
			t.start();
		}
	};


	private Runnable updateResourceName = new Runnable() {

		// Posts one message per record, so each row updates as soon as its name is found.
		// A later load publishes a new list and leaves this one as it is.
		public void run() {
			// Reads m_records once, so a reload that publishes a new list does not change the list
			// this loop walks.
			ArrayList<CallHistoryRecord> records = m_records;
			if ((records == null) || (records.size() == 0)) {
				return;
			}
			for (int i = 0; i < records.size(); i++) {
				CallHistoryRecord rec = records.get(i);
				String name = Helper.getObject().getNameFromNumberEx(rec.getNumber(), mContext);
				rec.setName(name);
				Message msg = new Message();
				msg.what = EVENT_TYPE.UPDATE_VIEW;
				msg.obj = rec;
				messageHandler.sendMessage(msg);
			}
		}

	};

	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			Log.d(TAG, "Got message to process :msg.what :"
					+ Integer.toString(msg.what));
			switch (msg.what) {
			case EVENT_TYPE.UPDATE_VIEW:
				CallHistoryRecord rec = (CallHistoryRecord) msg.obj;

				// on main thread...
				if (rec != null) {
					// A record whose row has not been bound yet has no view. Its name still shows
					// later, because setName has already run and getView reads getName when it
					// binds the row.
					if (rec.mView != null) {
						TextView bt = (TextView) rec.mView
								.findViewById(R.id.bottomtext);
						if (bt != null) {
							bt.setText(rec.getName());
						}
						m_adapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}
	};

	private class RecordsAdapter extends ArrayAdapter<CallHistoryRecord> implements View.OnClickListener {

		/**
		 * This is the same list passed to ArrayAdapter, so items added through add() are visible
		 * here by position.
		 */
		private ArrayList<CallHistoryRecord> items = null;

		public RecordsAdapter(Context context, int textViewResourceId,
				ArrayList<CallHistoryRecord> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.callhistory, null);
			}
			v.setClickable(true);
			v.setOnClickListener(this);
			CallHistoryRecord record = items.get(position);
			if (record != null) {
				// Remembers the bound row so messageHandler can write the name into it when the
				// lookup finishes.
				record.mView = v;
				TextView tt = (TextView) v.findViewById(R.id.toptext);
				TextView bt = (TextView) v.findViewById(R.id.bottomtext);
				TextView date = (TextView) v.findViewById(R.id.datetext);
				ImageView callIcon  = (ImageView) v.findViewById(R.id.callhisicon);
				if (tt != null) {
					tt.setText(record.getNumber());
				}
				if (bt != null) {
					bt.setText(record.getName());
				}
				if(date != null)
				{
					date.setText(dateInString(record.mTime));
				}

				if(callIcon != null)
				{
					callIcon.setImageResource(record.getIconId());
				}
			}

			return v;
		}

		/**
		 * Within the same year, month, day and hour this shows minutes: a 14:05 call viewed at 14:32
		 * reads "27 mins ago". Within the same day it shows whole hours; otherwise a full date and
		 * time.
		 */
		public String dateInString(long time)
		{
			long curr = System.currentTimeMillis();
			Date date = new  Date(time);
			Calendar cal  =  Calendar.getInstance();
			cal.setTime(date);

			Calendar currcal = Calendar.getInstance();
			currcal.setTime( new Date(curr));

			String finalString = "";
			if(cal.get(Calendar.YEAR) == currcal.get(Calendar.YEAR) &&
					cal.get(Calendar.MONTH) == currcal.get(Calendar.MONTH) &&
					cal.get(Calendar.DATE) == currcal.get(Calendar.DATE) &&
					cal.get(Calendar.HOUR_OF_DAY) == currcal.get(Calendar.HOUR_OF_DAY))
			{
				int diff =currcal.get(Calendar.MINUTE)-cal.get(Calendar.MINUTE);
				 finalString = diff + " mins ago";
			}
			else if(cal.get(Calendar.YEAR) == currcal.get(Calendar.YEAR) &&
					cal.get(Calendar.MONTH) == currcal.get(Calendar.MONTH) &&
					cal.get(Calendar.DATE) == currcal.get(Calendar.DATE))
			{
				int diff =currcal.get(Calendar.HOUR_OF_DAY)-cal.get(Calendar.HOUR_OF_DAY);
				 finalString = diff + " hour ago";
			}
			else
			{
				// Dates from another day use the default locale's medium date and time format.
				DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
				finalString = dateFormat.format(date);
			}


			return finalString;
		}

		public void onClick(View v)
		{
			TextView tt = (TextView) v.findViewById(R.id.toptext);
			if(tt != null)
			{
				Log.d(TAG,"Clicked for number: " + tt.getText());
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean ret = super.onCreateOptionsMenu(menu);

		menu.add(Menu.NONE, DELETE_ALL_MENU, Menu.NONE, "Delete All");
		return ret;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case DELETE_ALL_MENU:			
			Log.v(TAG, "onMenuItemSelected : DELETE_ALL_MENU");
			// Removes every stored history row before the list is rebuilt.
			DatabaseInterface.deleteAllCallHistory(this);
			
			// onResume reloads the list, which is now empty.
			onResume();
						
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

}
