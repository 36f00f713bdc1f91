package com.talratec.smartcalllite;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ServiceManager;
import android.provider.CallLog;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.talratec.smartcalllite.Config.FeatureType;

/**
 * Receives phone-state broadcasts, silences the ringer while a call rings, and applies the
 * configured block action to numbers that match a rule.
 */
public class CallBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Static because the framework may create a new receiver object for each broadcast. -1 means
	 * no ringer mode is saved, so there is nothing to restore.
	 */
	private static int origRingerMode = -1;
	/**
	 * Static so the duplicate-state check in the listener sees the last state from any receiver
	 * instance.
	 */
	private static int mLastPhoneState = TelephonyManager.CALL_STATE_IDLE;
	/**
	 * Static so the next receiver instance can unregister the listener that the last one
	 * registered, before it registers its own.
	 */
	private static MyPhoneStateListener mLastListener = null;
	private Context mContext = null;
	private AudioManager am = null;
	private ITelephony itelephony = null;
	private TelecomManager telecom = null;
	private TelephonyManager telephony = null;
	MyPhoneStateListener phoneListener = null;

	public enum Connection {
		PRESENTATION_RESTRICTED,
		PRESENTATION_UNKNOWN,
		PRESENTATION_NORMAL
	}
	
	/**
	 * Sorts a caller ID string into restricted, unknown or normal. An empty or null number counts
	 * as restricted, so such calls go to the private-call rule and never to the block list.
	 */
	private static Connection checkCnapSpecialCases(String n) {
		// private handling...
		// what about "restriced due to payphone", "cancled because of interaciton" and similar cases???
		if (TextUtils.isEmpty(n) || n.equals("PRIVATE") || n.equals("P") || n.equals("RES")) {
			Log.d(TAG, "checkCnapSpecialCases, PRIVATE string: " + n);
			return Connection.PRESENTATION_RESTRICTED;
		} 
		else {
			if (n.equals("UNAVAILABLE") || n.equals("UNKNOWN") || n.equals("UNA") || n.equals("U")) {	
				Log.d(TAG, "checkCnapSpecialCases, UNKNOWN string: " + n);
				return Connection.PRESENTATION_UNKNOWN;
			}
		}
		Log.d(TAG, "checkCnapSpecialCases, normal str. number: " + n);
		return Connection.PRESENTATION_NORMAL;
	}    


	private static String TAG = "SmartCallHandler:CallReceiver";
	public CallBroadcastReceiver() {}

	public class MyPhoneStateListener extends PhoneStateListener
	{
		@Override
		public void onCallStateChanged(int state, String incomingNumber)
		{
			if(incomingNumber == null) incomingNumber="";
			// The same state can arrive more than once. Without this check, a repeated RINGING
			// would save the already-silent mode as the original and later restore silence.
			if(mLastPhoneState == state)
			{
				Log.w(CallBroadcastReceiver.TAG, "last state and new state are same so ignore:" + state);
				return;
			}

			switch(state)
			{
			case TelephonyManager.CALL_STATE_IDLE:
				Log.d(CallBroadcastReceiver.TAG, "IDLE");
				setDefaultRingMode();
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				Log.d(CallBroadcastReceiver.TAG, "OFFHOOK");
				setDefaultRingMode();
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				// Silence the ringer first so the phone does not ring while the block decision is
				// made. If the call is not blocked, the saved mode is restored right away.
				enableSilentRingTone();
				if(! handleForBlock(incomingNumber))
				{
					//revert volume to default if no block required...
					setDefaultRingMode();
				}
				Log.d(CallBroadcastReceiver.TAG, "RINGING");
				break;
			}
			// Record the state only after handling it, so the next duplicate of this state is
			// ignored.
			changeState(state);
		}

	}

	// messages: 1 = delete last call leg, 2 = remove missed call indication, 3 = disconnect call
	Handler handler = new Handler() {
		// Message 1 carries the number in obj, while 2 and 3 need no payload. Every case runs on
		// this handler's thread, after the telephony call that queued it.
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case 1:
				Log.d(TAG, "call history deleting:.... ");
				if(itelephony!= null)
				{
					try {
						itelephony.setRadio(true);
						CallBroadcastReceiver.delLastCallLeg((String)msg.obj, mContext);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			// Cases 2 and 3 call telecom without a null check. They are only queued from
			// handleForBlock after telecom is set.
			case 2:
				Log.d(TAG, "remove misscall indication..");
				try {
					telecom.cancelMissedCallsNotification();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// falls through: the call is disconnected as well
			case 3:	
				Log.d(TAG, "disconnnect call..");
				try {
					telecom.endCall();
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				break;
			}
		}
	};

	/**
	 * Returns true when a block action was chosen, and the caller then leaves the ringer silent.
	 * Checks go in order: hidden caller ID uses the private-call setting; otherwise the block
	 * list, then, if nothing matched, the unknown-caller setting.
	 */
	private boolean handleForBlock(String incomingNumber)
	{
		boolean blocked = false;
		Toast toast;
		toast = Toast.makeText(mContext,
				"Received call: " + incomingNumber,
				Toast.LENGTH_LONG);
		toast.show();

		telecom = (TelecomManager)mContext.getSystemService(Context.TELECOM_SERVICE);
		// The telephony binder is looked up once and cached for later calls.
		if(itelephony == null)
		{
			IBinder telbinder = ServiceManager.getService(Context.TELEPHONY_SERVICE);
			itelephony = ITelephony.Stub.asInterface(telbinder);
		}
		if(itelephony == null)
		{
			Log.e(TAG, "Not able get get Telephony instance...");
			return false;
		}
		UserEntryListView ue = null;

		if(checkCnapSpecialCases(incomingNumber) != Connection.PRESENTATION_NORMAL)
		{
			Log.d(TAG, "detected as Private/blank number...");
			if(Config.isPrivateCallBlockFeatureEnable(mContext))
			{
				ue = new UserEntryListView();
				ue.setName(incomingNumber);
				ue.mCallType = Config.getPrivateCallBlockFeatureSet(mContext);
				ue.mSmsType = 0;
			}
		}
		else
		{
			if(Config.isCallBlockFeatureEnable(mContext))
			{
				//check the number or pattern is existed in blocklist...
				//before matching - modify the number based on number of digites...
				//			if more than 8 then match last 7 digits...
				Log.d(TAG, "search in block database ..." );
				ue = isBlockedNumber(incomingNumber, mContext);

			}
			// The unknown-caller rule runs only when the block list had no entry, so a stored
			// entry keeps its own call type.
			if(ue == null && Config.isUnknownCallBlockFeatureEnable(mContext))
			{
				//check incoming number is available in contact or not.., if not then it is unknown caller...
				Log.d(TAG, "search in contact for unknown number ...:" + incomingNumber);
				if(TextUtils.isEmpty(Helper.getObject().getNameFromNumberEx(incomingNumber, mContext)))
				{
					Log.d(TAG, "not found in contacts.." );
					ue = new UserEntryListView();
					ue.setName(incomingNumber);
					ue.mCallType = Config.getUnknownCallBlockFeatureSet(mContext);
					ue.mSmsType = 0;

				}
			}
		}

		if(ue != null)
		{
			Log.d(TAG, "call type:" + ue.mCallType);
			// Entries built above only hold the number as their name, so the number is set here
			// for the history record.
			ue.setNumber(incomingNumber);
			ue.mSmsType = 0;
			// Call types: 1 answer then hang up, 2 reject, 3 record only, 4 toggle the radio. Any
			// other value does nothing and leaves blocked false.
			switch(ue.mCallType)
			{
			case FeatureType.ANSWER_END:
				try {
					telecom.acceptRingingCall();

					//need delay so that ..answerRingingCall call completed in phone app thread..
					handler.sendMessageAtFrontOfQueue(
							handler.obtainMessage(3, incomingNumber) );
					handler.sendMessageDelayed(
							handler.obtainMessage(1, incomingNumber), 2500 );

					//make entry in the databse ..
					addEntryInDatabase(mContext,ue);
				} catch (Exception e) {
					Log.e(TAG, "fail to answer and disconnect...");
					e.printStackTrace();
				}
				blocked = true;
				break;
			case FeatureType.DECLINE:
			{
				try {
					telecom.endCall();
					//need delay so that ..endCall call completed in phone app thread..
					handler.sendMessageDelayed(
							handler.obtainMessage(1, incomingNumber), 2500 );
					//need delay so that  ..disconnected call completed in phone app thread.. 
					handler.sendMessageDelayed(
							handler.obtainMessage(2, null), 2500 );

					//make entry in the databse ..
					addEntryInDatabase(mContext,ue);
				} catch (Exception e1) {
					Log.e(TAG, "fail to disconnect...");
					e1.printStackTrace();
				}
				blocked = true;
			}
			break;
			case FeatureType.SILENCE:
				blocked = true;

				//make entry in the databse ..
				addEntryInDatabase(mContext,ue);
				break;
			case FeatureType.TOGGLE_RADIO:
				try {
					itelephony.toggleRadioOnOff();
					//need delay so that ..radio toggle completed in phone app thread..
					handler.sendMessageDelayed(
							handler.obtainMessage(1, incomingNumber), 2500 );
					//need delay so that  ..disconnected call completed in phone app thread.. 
					handler.sendMessageDelayed(
							handler.obtainMessage(2, null), 2500 );

					//make entry in the databse ..
					addEntryInDatabase(mContext,ue);
				} catch (Exception e1) {
					Log.e(TAG, "fail to disconnect...");
					e1.printStackTrace();
				}
				blocked = true;
				break;
			default:
				break;
			}
		}
		//TODO: for SMS blocking seperate block send
		return blocked;
	}

	/**
	 * Logs the old and new state before overwriting the static last state.
	 */
	private void changeState(int state) {
		Log.d(TAG, "CallStateChange: " + mLastPhoneState + "-->" + state);
		mLastPhoneState = state;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "CallReceiver instance: " + this);
		// Keeps the broadcast context for later listener callbacks, which have no context
		// argument.
		mContext = context; //this is a hack. may not work always!!!
		if(phoneListener == null)
		{
			phoneListener = new MyPhoneStateListener();
		}
		// The listener is registered only once per receiver instance, when the telephony manager
		// is first fetched, in place of the one that the last instance registered.
		if(telephony == null)
		{
			telephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			if(mLastListener != null) telephony.listen(mLastListener, PhoneStateListener.LISTEN_NONE);
			telephony.listen(phoneListener,PhoneStateListener.LISTEN_CALL_STATE);
			mLastListener = phoneListener;
		}
	}

	/**
	 * Numbers of 8 or more characters are matched by their last 7 as a LIKE-style suffix. For
	 * example, "+919876543210" becomes "%6543210". Shorter numbers are looked up exactly as they
	 * are. A null number throws.
	 */
	public static UserEntryListView isBlockedNumber(String incomingNumber, Context context)
	{
		int length = incomingNumber.length();
		String finalNum = incomingNumber;
		if(length >= 8)
		{
			//TODO: 8 is fixed here, need to make it configurable...
			//retrieve last 7 digits and convert into '%'+7 digits, so that db request will eliminate all that does not in db.
			finalNum = incomingNumber.substring(length - 7 , length);
			finalNum = "%" + finalNum;
		}

		Log.d(TAG,"Final Number: " + finalNum);
		UserEntryListView ue = DatabaseInterface.getRecFromNumber(finalNum, context);
		if( ue != null )
		{
			Log.d(TAG, "Mached Number " + ue.getNumber() + ", CallBlockType:" + ue.mCallType +
					", SmsBlockType:" + ue.mSmsType);
			//a configured call block type overrides the stored one
			int callblock = Config.getCallBlockFeatureSet(context);
			// A configured value of 0 keeps the call type stored with the entry.
			if(callblock != FeatureType.FEATURE_DISABLE)
			{
				Log.d(TAG, "updated block type" + ue.mCallType + " ==> " + callblock);
				ue.mCallType = callblock;
			}
		}
		return ue;
	}

	void enableSilentRingTone()
	{
		if(am == null)
		{
			am = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		}

		// Overwrites any earlier saved mode, so only the mode from the most recent ring is kept.
		origRingerMode = am.getRingerMode();
		Log.d(TAG, "Store ring mode:" + origRingerMode);
		am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
	}

	void setDefaultRingMode()
	{
		if(am == null)
		{
			am = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		}
		// Restores only once per saved value. The reset to -1 makes the later IDLE or OFFHOOK a
		// no-op.
		if(am != null && origRingerMode != -1)
		{
			Log.d(TAG, "Setting ringerMode back to:" + origRingerMode);
			am.setRingerMode(origRingerMode);
			origRingerMode = -1;
		}
	}

	/**
	 * Log records to display in call log
	 * @param context
	 * @param ue
	 */
	public static void addEntryInDatabase(Context context, UserEntryListView ue)
	{
		ContentValues value = new ContentValues(5);
		value.put("_number", ue.getNumber());
		value.put("time", System.currentTimeMillis());
		// When a call type is set, the SMS type is stored as 0. Only one of the two columns is
		// non-zero per row.
		if(ue.mCallType > 0 )//call will get precedence 
		{
			value.put("_blocktype", ue.mCallType);
			value.put("_smsblocktype", 0);
		}
		else
		{
			value.put("_blocktype", 0);
			value.put("_smsblocktype", ue.mSmsType);
		}

		Log.d(TAG, "addEntry..: Number:"  + ue.getNumber() + ", CallType:" + ue.mCallType + ", SMSType:" + ue.mSmsType);
		DatabaseInterface di = new DatabaseInterface(context);
		di.insert("callhistory", value);
		di.close();
	}

	// delete the call entries entry from content resolver of call
	// log / horrible hack :(
	public static void delLastCallLeg(String number, Context context)
	{
		Log.d(TAG, "delLastCallLeg(number): " + number);

		try {
			// Empty or null numbers would match every row through contains, so they are skipped.
			if (number == null || number.equals("")) {
				return;
			}

			ContentResolver resolver = context.getContentResolver();
			String[] projection = new String[] { CallLog.Calls._ID,
					CallLog.Calls.NUMBER, CallLog.Calls.DURATION,
					CallLog.Calls.TYPE, CallLog.Calls.DATE, "numbertype"

			};

			// Newest entries come first, so the scan below reaches the just-ended call first.
			Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI,
					projection, null, null, "date DESC");
			if (cursor.moveToFirst()) {
				int strcnt = cursor.getPosition();
				Log.d(TAG, "Cursur Value is " + strcnt);

				{
					Log.d(TAG, number);
					Uri uri = Uri
							.withAppendedPath(CallLog.Calls.CONTENT_URI, "");

					// delete only the most recent matching record among the latest 5
					int i = 0;

					// Checks at most the 5 newest rows and deletes only the first whose number
					// contains the given one.
					do {
						Log.d(TAG, "Number is:" + cursor.getString(1));
						if (cursor.getString(1).contains(number)) {
							int natype = 0;
							try {// non-numeric values are ignored
								natype = Integer.parseInt(cursor.getString(5));
							} catch (Exception e) {

							}

							Log.d(TAG, "Del cursor pos :" + cursor.getPosition()
									+ "Call Type:" + natype);

							// Deletes by exact date, so any other row with the same timestamp is
							// removed too.
							int delRows = resolver.delete(uri,
									CallLog.Calls.DATE + "="
											+ cursor.getString(4), null);
							Log.d(TAG, "No. of rows deleted :" + delRows);
							break;
						}
					} while ((++i < 5 && cursor.moveToNext()));
				}

				cursor.close();
			} else {
				Log.d(TAG, "No data found!!");
				cursor.close();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

}
