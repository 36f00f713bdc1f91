/*
 * Handles incoming SMS broadcasts by checking each sender against the block list through
 * CallBroadcastReceiver.isBlockedNumber. Blocked messages are logged, optionally copied into the
 * smshistory table, and deleted from the system SMS store after a delay. Other messages only show
 * a toast. onReceive stores its context in mContext, and the delayed handler uses that context for
 * the delete.
 */
package com.talratec.smartcalllite;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.util.Log;
import android.widget.Toast;

import com.talratec.smartcalllite.Config.SMSFeatureType;

public class SmsBroadcastReceiver extends BroadcastReceiver {
	private static String TAG = "SmartCallHandler:SMSReceiver";
	/**
	 * Set on every onReceive and read later by handler, so the delete uses whichever context
	 * arrived last.
	 */
	public Context mContext = null;

	static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";

	/**
	 * Bound to the looper of the thread that creates the receiver. A what of 1 carries the
	 * SmsMessage whose sender is purged.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				System.out.println("SMS deleting:.... ");
				Uri deleteUri = Uri.parse("content://sms");
				SmsMessage sms = (SmsMessage) msg.obj;

				// Removes every row in the SMS provider whose address equals the sender, not only
				// this message. count is the number of rows deleted.
				int count = mContext.getContentResolver().delete(deleteUri,
						"address=? ", new String[] { sms.getOriginatingAddress() });
				Log.d(TAG, "Total SMS deleted :" + count);
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		Log.d(TAG, "SMS received:.... ");
		// Retrieves a map of extended data from the intent.
		final Bundle bundle = intent.getExtras();
		if (!intent.getAction().equals(ACTION)) {
			return;
		}
		Log.d(TAG, "SMS received:.... ");
		if (bundle != null) {
			final Object[] pdusObj = (Object[]) bundle.get("pdus");
			SmsMessage[] message = new SmsMessage[pdusObj.length];
			for (int i = 0; i < pdusObj.length; i++) {
				message[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
			}

			for (SmsMessage sms : message) {
				// A null message or null sender returns from onReceive, so any later messages in
				// the same batch are skipped.
				if (sms == null) {
					return;
				}
				String strFrom = sms.getOriginatingAddress();
				String strMsg = sms.getDisplayMessageBody();

				if (strFrom == null) {
					return;
				}
				if (strMsg == null) {
					strMsg = "";
				}
				System.out.println("SMS From:" + strFrom + ", msg:" + strMsg);

				UserEntryListView ue = CallBroadcastReceiver.isBlockedNumber(
						strFrom, context);
				// Blocking needs three things: a list entry, an SMS type above 0, and the SMS
				// block switch turned on.
				if ((ue != null) && (ue.mSmsType > 0)
						&& (Config.isSMSBlockfeatureEnable(context))) {
					ue.setNumber(strFrom);
					ue.mCallType = 0;
					CallBroadcastReceiver.addEntryInDatabase(context, ue);
					Log.d(TAG, "Deleting Message from: " + strFrom);

					Message m = handler.obtainMessage(1, sms);
					// Delete message from system
					handler.sendMessageDelayed(m, 2500);
					if (ue.mSmsType == SMSFeatureType.DELETE_STORE)
						addMessageInDatabase(context, sms);

				} else {
					Toast toast = Toast.makeText(context, "Received SMS: "
							+ sms.getMessageBody(), Toast.LENGTH_LONG);
					toast.show();
				}
			}
		}
	}

	/**
	 * Writes the sender, the body and the current time in milliseconds as one smshistory row,
	 * opening and closing its own DatabaseInterface.
	 */
	public static void addMessageInDatabase(Context context, SmsMessage message) {
		ContentValues value = new ContentValues(5);
		value.put("_number", message.getOriginatingAddress());
		value.put("time", System.currentTimeMillis());
		value.put("_text", message.getDisplayMessageBody());
		Log.d(TAG, "addSms..: Number:" + message.getOriginatingAddress());

		DatabaseInterface di = new DatabaseInterface(context);
		di.insert("smshistory", value);
		di.close();
	}

}
