/*
 * Picks one of two contact-lookup implementations by platform level and hands out one shared
 * instance through getObject, which callers then use to pick a contact, read its numbers or find a
 * name for a number.
 */
package com.talratec.smartcalllite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

abstract public class Helper {
	
	static boolean bIsOldOs = false;
	static
	{
		// Platform levels up to DONUT take the legacy contacts path.
		if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.DONUT)
			bIsOldOs = true;
	}
	static Helper mHelper = null;
	
	public static Helper getObject()
	{
		if(mHelper == null)
		{
			Log.d("SmartCall","OS Version: "+android.os.Build.VERSION.SDK_INT + ", is old:" + bIsOldOs);
			if(bIsOldOs)	
				mHelper = new HelperOld();
			else
				mHelper = new HelperNew();
		}
		return mHelper;
	}
	abstract public String getNumberFromURI(Uri contactUri,Activity Act);
	// Interface to get contact numbers
	abstract public Intent getIntentForContact(Activity caller, int requestCode);
	
	abstract public String getNameFromNumberEx(String number, Context context);
	
	
}
