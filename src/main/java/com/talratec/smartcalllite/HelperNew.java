/*
 * Implements contact access with the ContactsContract provider. getIntentForContact opens the
 * system contact picker, and the contact URI the picker sends back to the caller is what
 * getNumberFromURI expects: it reads the contact's _ID and then joins all of its phone numbers.
 * getNameFromNumberEx goes the other way, from a number to a display name.
 */
package com.talratec.smartcalllite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;

public class HelperNew extends Helper  {

	public static String TAG = "SmartCall:" + HelperNew.class.getSimpleName();
	
	
	@Override
	public Intent getIntentForContact(Activity caller, int requestCode) {
		// The picked contact arrives in the caller's onActivityResult under requestCode; the
		// returned intent has already been sent.
		Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		caller.startActivityForResult(contactIntent, requestCode);
		
		return contactIntent;
	}
	
	@Override
	public String getNameFromNumberEx(String number,Context context) {

	     try {
	        	// The number is URL-encoded into the path so characters such as + or # survive the
	        	// lookup; no matching row, or any exception, ends in an empty string.
	        	Uri personUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
	            Cursor cur = context.getContentResolver().query(personUri, new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME}, 
	            		null, null, null);
	            if (cur.moveToFirst()) {
	                int nameIdx = cur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
	                String name = cur.getString(nameIdx);
	                // A match with a blank display name is shown as the number itself.
	                if(TextUtils.isEmpty(name))
	                	name = number;
	                cur.close();
	                return name;
	            }
	            cur.close();
	        }
	     	catch (Exception e) {
				e.printStackTrace();
			}
	     return "";
    }
		

	@Override
	public String getNumberFromURI(Uri contactUri, Activity Act) {
        // Only the first row of the picked contact is read, for its _ID.
        Cursor cur = Act.managedQuery(contactUri, null, null, null, null);

        if (cur.moveToFirst()) {
        	String phoneNo = "";
        	String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
        	String name = cur.getString(
                    cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

        	// Collect all phone numbers of the contact, comma separated
        	cur = Act.getContentResolver().query(
        			ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
        		    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);

        	// Each phone row adds its number with separators removed, comma joined in row order:
        	// rows 555-1234 and (555) 987 give 5551234,555987; the type switch below only logs.
        	while (cur.moveToNext()) {
        	    int phoneType = cur
        	    .getInt(cur
        	    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
        	    if (!TextUtils.isEmpty(phoneNo)) {
        	    	phoneNo += ",";
        	    	
        	    }
        	    phoneNo +=PhoneNumberUtils.stripSeparators(cur
        	    .getString(cur
        	    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
        	    
        	    switch (phoneType) {

        	        case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:

        	            Log.d(TAG, "home Number: ");

        	            break;

        	        case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:

        	            Log.d(TAG, "mobile Number: ");

        	            break;

        	        case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:

        	            Log.d(TAG, "workk Number: ");

        	            break;

        	        }
        	}
        	cur.close();
        	return phoneNo;
        }
        // Reached when the picked URI returns no row.
        return "";
	}
}
