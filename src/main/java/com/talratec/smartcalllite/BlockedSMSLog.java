/*
 * Lists the rows of the smshistory table, showing each message text with the sender's contact
 * name, or the sender's number when no name is found. onCreate queries four columns through
 * DatabaseInterface and hands the activity-managed cursor to the inner CursorAdapter. The adapter
 * inflates a recentsmslog row per item and fills it in bindView. An options menu entry deletes all
 * history and closes the screen.
 */
package com.talratec.smartcalllite;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class BlockedSMSLog extends ListActivity 
{
	public static final int FIRST_MENU_ID = Menu.FIRST;
	/**
	 * Menu.FIRST + 1, the only item this screen adds to the options menu.
	 */
	public static final int CLEARALL_ITEM = FIRST_MENU_ID + 1; //Used for Option menu.
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		DatabaseInterface di = new DatabaseInterface(getBaseContext());

		String Projection[] = new String[] {"_id", "_number", "time", "_text"};
		Cursor smsCursor = di.query("smshistory", Projection, null, null, "time");
		// startManagingCursor ties the cursor to the activity lifecycle, so the cursor is
		// deactivated and requeried with the activity and closed on destroy.
		startManagingCursor(smsCursor);
		
		setListAdapter(new SmsHistoryAdapter(this, smsCursor));
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{
		Bundle bundle = new Bundle();
		
		// txtPhone holds whatever bindView put there, which is the contact name when one was found
		// rather than the number.
		bundle.putString("number", ((TextView)(v.findViewById(R.id.txtPhone))).getText().toString());
		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		boolean result = super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, CLEARALL_ITEM, Menu.NONE, "Delete All");
		
		return result;
	}

	// Handle the menu item
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) 
	{
		switch (item.getItemId()) 
		{
			case CLEARALL_ITEM:
			DatabaseInterface.deleteAllSmsHistory(this);
			// The list is not refreshed; the activity finishes right after the delete. Every item,
			// this one included, still reaches super.onMenuItemSelected.
			finish();
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}
	
	private class SmsHistoryAdapter extends CursorAdapter
	{
		private final LayoutInflater mInflater;
		private Cursor mCursor;
        private Context mContext;

		// Constructor
		public SmsHistoryAdapter(Context context, Cursor cursor) 
		{
			// Passing true enables autoRequery, so the adapter requeries when the cursor's content
			// changes.
			super(context, cursor, true);
			
			this.mInflater = LayoutInflater.from(context);
			mContext = context;
		}
		
		// The bindView method is used to bind all data to a given view
		// such as setting the text on a TextView.
		@Override
		public void bindView(View view, Context context, Cursor cursor) 
		{
			TextView txtName = ((TextView)(view.findViewById(R.id.txtDisplayName)));
			txtName.setText(cursor.getString(cursor.getColumnIndex("_text")));
			
			TextView txtnumber = ((TextView)(view.findViewById(R.id.txtPhone)));
			String number = cursor.getString(cursor.getColumnIndex("_number"));
			// A contact lookup runs on every bind. An empty or null name falls back to the raw
			// number, so the phone field is never left blank when a number exists.
			String name = Helper.getObject().getNameFromNumberEx(number, context);
			
			if(TextUtils.isEmpty(name))			
				name = number; 
			
			txtnumber.setText(name);
			
			Log.d("TEST", "Phone:" + cursor.getString(cursor.getColumnIndex("_text")));
			Log.d("TEXT", "Number :" + cursor.getString(cursor.getColumnIndex("_number")));
		}

		// The newView method is used to inflate a new view and return it,
		// you don't bind any data to the view at this point.
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) 
		{
			// attachToRoot is false because the ListView adds the row itself, while parent still
			// supplies the layout params.
			View view = mInflater.inflate(R.layout.recentsmslog, parent, false);
			return view;
		}
	}
	
}
