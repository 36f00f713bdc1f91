/*
 * Implements the same contact operations with the legacy Contacts.People and Contacts.Phones
 * tables. The picker yields a person URI; getNumberFromURI reads that person's _ID and joins every
 * phone row belonging to them. getNameFromNumberEx looks a number up in the phone filter, first as
 * given and then in formatted form.
 */
package com.talratec.smartcalllite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;

public class HelperOld extends Helper {

	public static String TAG = "SmartCall:Helper";
	
	@Override
	public Intent getIntentForContact(Activity caller, int requestCode) {
		Log.d(TAG,"getIntentForContactOld");
		// The picked person URI comes back through the caller's onActivityResult under
		// requestCode.
		Intent contactIntent = new Intent(Intent.ACTION_PICK, Contacts.People.CONTENT_URI);
		caller.startActivityForResult(contactIntent, requestCode);
		
		return contactIntent;
	}

	@Override
	public String getNumberFromURI(Uri contactUri, Activity Act) {
        Cursor cur = Act.managedQuery(contactUri, null, null, null, null);

        if (cur.moveToFirst()) {
        	String phoneNo = "";
        	// getColumnIndexOrThrow makes a missing NAME column raise IllegalArgumentException
        	// instead of yielding index -1.
        	final String name =
        		     cur.getString(cur.getColumnIndexOrThrow(Contacts.People.NAME));
        	String id = cur.getString(cur.getColumnIndex(Contacts.People._ID) );

        	// Collect all phone numbers of the person, comma separated
        	cur = Act.getContentResolver().query(
        			Contacts.Phones.CONTENT_URI, null,
        			  Contacts.Phones.PERSON_ID +" = " + id, null, null);

        	// Numbers are stripped of separators and comma joined in row order, so rows 555-1234
        	// and 555 987 give 5551234,555987; the switch only logs each type.
        	while (cur.moveToNext()) {
        	    int phoneType = cur
        	    .getInt(cur
        	    .getColumnIndex(Contacts.Phones.TYPE));
        	    if (!TextUtils.isEmpty(phoneNo)) {
        	    	phoneNo += ",";
        	    	
        	    }
        	    phoneNo +=PhoneNumberUtils.stripSeparators(cur
        	    	    .getString(cur
        	    	    .getColumnIndex(Contacts.Phones.NUMBER)));
        	    // Logs the running joined string, not just this row's number.
        	    Log.d(TAG,"Number: " + phoneNo );
        	    
        	    switch (phoneType) {

        	        case Contacts.Phones.TYPE_HOME:

        	            Log.d(TAG, "home Number: " + cur.getString(cur.getColumnIndex(Contacts.Phones.NUMBER)));

        	            break;

        	        case Contacts.Phones.TYPE_MOBILE:

        	            Log.d(TAG, "mobile Number: " + cur.getString(cur.getColumnIndex(Contacts.Phones.NUMBER)));

        	            break;

        	        case Contacts.Phones.TYPE_WORK:

        	            Log.d(TAG, "workk Number: " + cur.getString(cur.getColumnIndex(Contacts.Phones.NUMBER)));

        	            break;

        	        }
        	}
        	cur.close();
        	return phoneNo;
        }
        // An empty cursor for the picked URI gives an empty string.
        return "";
	}

	@Override
	public String getNameFromNumberEx(String number, Context context) {
		// Both display name and number are requested, though only the name is read.
		final String[] PHONES_PROJECTION = new String[] {
	        Contacts.Phones.DISPLAY_NAME, Contacts.Phones.NUMBER };
        String name = "";
        
        Uri contactUri = Uri.withAppendedPath(Contacts.Phones.CONTENT_FILTER_URL, Uri.encode(number));
        // The formatted variant is built up front, whether or not the raw lookup matches.
        Uri contactUri1 = Uri.withAppendedPath(Contacts.Phones.CONTENT_FILTER_URL, Uri.encode(PhoneNumberUtils.formatNumber(number)));
	        
	    // Retry with the formatted number if the raw one gives no match
	    Cursor cur = context.getContentResolver().query(contactUri, PHONES_PROJECTION, null, null, null);
	    // The first cursor is closed before it is replaced when it is empty.
	    if(!cur.moveToFirst()) {
	    	cur.close();
	    	cur = context.getContentResolver().query(contactUri1, PHONES_PROJECTION, null, null, null);
	    }
	    if (cur.moveToFirst()) {
	        name = cur.getString(cur.getColumnIndex(Contacts.Phones.DISPLAY_NAME));
	        // A matched entry with an empty name returns the number itself; no match in either
	        // lookup leaves the empty string.
	        if(TextUtils.isEmpty(name))
	        	name = number;
	    }
	    cur.close();
	    return name;
	}
	
	
}
