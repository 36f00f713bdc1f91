/*
 * A screen for creating, editing or deleting a per-number rule that stores a call-handling type
 * and an SMS-handling type. onCreate wires the widgets. When the launching intent carries a
 * "number" extra that already has a database record, onCreate switches to modify mode, fills the
 * widgets from that record and locks the number field. The number can be typed as digits, or
 * picked from contacts or from the recent call or SMS log through startActivityForResult, whose
 * results land in onActivityResult. On Add, getUserEntryData collects the widget state, which is
 * then either inserted as a new record or written to the original number's record, and the screen
 * closes.
 */
package com.talratec.smartcalllite;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.talratec.smartcalllite.Config.FeatureType;
import com.talratec.smartcalllite.Config.SMSFeatureType;

public class AddEntry extends Activity implements View.OnClickListener, View.OnKeyListener, CompoundButton.OnCheckedChangeListener
{
	private static String TAG = "SmartCallHandler:AddEntry";
	private static final int PICK_CONTACT = 0;
	private Button btnAdd = null;
	private Button btnCancel = null;
	private Button btnDelete = null;
	private EditText number = null;
	private RadioGroup callType = null;
	private CheckBox isSMSBlock = null;
	private CheckBox isSMSFilter = null;
	private ImageButton imgcontact = null;
	private ImageButton imgcalllog = null;
	private ImageButton imgsmslog = null;

	/**
	 * Request code shared by both the call log and the SMS log pickers, so onActivityResult
	 * handles their results in one branch.
	 */
	private static final int PICK_CALLLOG = 1;
	
	/**
	 * Screen modes: NORMAL adds a new record, and MODIFY edits the record named by mOrgNumber.
	 * onCreate decides the mode once.
	 */
	interface MODE
	{
		int NORMAL=0;
		int MODIFY=1;
	}
	private int mMode = MODE.NORMAL; 
	/**
	 * Number of the record being edited. It stays empty in NORMAL mode, which makes the delete
	 * handler skip the database call.
	 */
	private String mOrgNumber = ""; 

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.d(TAG, "ncreate...");
		super.onCreate(savedInstanceState);
		
	    Bundle extras = getIntent().getExtras(); 
	    
		setContentView(R.layout.addentry);
				
		btnAdd = (Button)findViewById(R.id.btn_add_enty);	
		btnAdd.setOnClickListener(this);
		
		btnCancel = (Button)findViewById(R.id.btn_cancel_enty);	
		btnCancel.setOnClickListener(this);
		
		btnDelete = (Button)findViewById(R.id.btn_del_enty);	
		btnDelete.setOnClickListener(this);
		btnDelete.setEnabled(false);
		
		number =(EditText)findViewById(R.id.number);
		
		//Right now user can enter only digits
		NumberKeyListener keyListener = new NumberKeyListener() 
		{
			@Override
			public int getInputType() 
			{
				return InputType.TYPE_CLASS_NUMBER;
			}
			
			@Override
			protected char[] getAcceptedChars() 
			{
				return new char[] { '0', '1', '2', '3', '4','5', '6', '7', '8', '9'};
			}
		};
		
		number.setKeyListener(keyListener);
		
		callType = (RadioGroup)findViewById(R.id.callTypeRG);
		callType.setOnClickListener(this);
		
		// Preselects the group's second radio button so a new entry starts with a call type
		// chosen. In modify mode, updateViews overrides this selection.
		RadioButton temp = (RadioButton)callType.getChildAt(1);
		temp.setChecked(true);
		
		isSMSBlock = (CheckBox)findViewById(R.id.cb_smsblock);	
		isSMSBlock.setOnCheckedChangeListener(this);
		
		isSMSFilter = (CheckBox)findViewById(R.id.cb_smsfilter);	
		isSMSFilter.setOnCheckedChangeListener(this);
		
		imgcontact = (ImageButton)findViewById(R.id.contact);	
		imgcontact.setOnClickListener(this);
		
		imgcalllog = (ImageButton)findViewById(R.id.calllog);	
		imgcalllog.setOnClickListener(this);
		
		imgsmslog = (ImageButton)findViewById(R.id.fromsms);	
		imgsmslog.setOnClickListener(this);
		
		if(extras!=null)
		{
			String num = extras.getString("number");

			if(num!=null)
			{
				Log.d(TAG, "Bundle Number:" + num);	
				UserEntryListView entry = DatabaseInterface.getRecFromNumber(num, this);
	
				if(entry!=null)
				{
					// mMode must be set before updateViews, because updateViews reads it to label
					// the add button "Modify".
					mMode = MODE.MODIFY;
					updateViews(entry);
					mOrgNumber = num;
					// The number identifies the record, so it is locked here. Later changes go
					// through mOrgNumber.
					number.setEnabled(false);
					btnDelete.setEnabled(true);
				}
			}
		}
	}

	private void updateViews(UserEntryListView entry)
	{
		number.setText(entry.getNumber());
		RadioButton rb = (RadioButton)findViewById(getIDFromCallType(entry.mCallType));
		rb.setChecked(true);
		
		updateSmsBlockType(entry.mSmsType);
		
		if(mMode == MODE.NORMAL)
			btnAdd.setText("Add");
		else
			btnAdd.setText("Modify");
	}

	private void updateSmsBlockType(int smsType)
	{
		switch(smsType)
		{
			case SMSFeatureType.FEATURE_DISABLE:
			isSMSBlock.setChecked(false);
			isSMSFilter.setChecked(false);
			break;
			
			case SMSFeatureType.DELETE_ONLY:
			isSMSBlock.setChecked(true);
			isSMSFilter.setChecked(false);
			break;
			
			case SMSFeatureType.DELETE_STORE:
			isSMSBlock.setChecked(false);
			isSMSFilter.setChecked(true);
			break;
			
			default:
			break;
		}
		
	}
	
	/**
	 * Block wins over filter: both boxes checked gives DELETE_ONLY, and neither gives
	 * FEATURE_DISABLE. onCheckedChanged normally keeps at most one box checked.
	 */
	private int getSmsBlockType()
	{
		return isSMSBlock.isChecked()?SMSFeatureType.DELETE_ONLY:(isSMSFilter.isChecked()?SMSFeatureType.DELETE_STORE:SMSFeatureType.FEATURE_DISABLE);
	}
	
	private UserEntryListView getUserEntryData()
	{
		UserEntryListView ue = new UserEntryListView();
		
		ue.setNumber(number.getText().toString());
		ue.mCallType = getSelectedCallType();
		ue.mSmsType  = getSmsBlockType();
		
		return ue;
	}
	
	/**
	 * Maps the checked radio button id to a FeatureType. No selection, or an id not listed here,
	 * falls back to FEATURE_DISABLE.
	 */
	private int getSelectedCallType()
	{
		int callType = FeatureType.FEATURE_DISABLE; //default value is allow.
		switch(this.callType.getCheckedRadioButtonId())
		{
			case R.id.rb_donotblock:
			callType = FeatureType.FEATURE_DISABLE;
			break;
			
			case R.id.rb_voicemail:
			callType = FeatureType.DECLINE;
			break;
			
			case R.id.rb_answerdis:
			callType = FeatureType.ANSWER_END;
			break;
			
			case R.id.rb_silence:
			callType = FeatureType.SILENCE;
			break;
			
			case R.id.rb_radiotoggal:
			callType = FeatureType.TOGGLE_RADIO;
			break;
		
			default:
			break;
		}
		return callType;
	}
	
	/**
	 * Inverse of getSelectedCallType. A call type not listed here returns 0 rather than a view id.
	 */
	private int getIDFromCallType(int callType)
	{
		int retId = 0;
		switch(callType)
		{
			case FeatureType.FEATURE_DISABLE:
			retId = R.id.rb_donotblock;
			break;
			
			case FeatureType.DECLINE:
			retId = R.id.rb_voicemail;
			break;
			
			case FeatureType.ANSWER_END:
			retId = R.id.rb_answerdis;
			break;
			
			case FeatureType.SILENCE:
			retId = R.id.rb_silence;
			break;
			
			case FeatureType.TOGGLE_RADIO:
			retId = R.id.rb_radiotoggal;
			break;

			default:
			break;
		}
		return retId;
	}
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.contact:
			Helper.getObject().getIntentForContact(this, PICK_CONTACT);
			break;
			
			case R.id.calllog:
			{
				Intent intent = new Intent(AddEntry.this, RecentCallLog.class);
				startActivityForResult(intent, PICK_CALLLOG);
			}
			break;

			case R.id.fromsms:
			{
				Intent intent = new Intent(AddEntry.this, RecentSMSLog.class);
				// Reuses PICK_CALLLOG so the SMS log result goes through the same branch of
				// onActivityResult as the call log.
				startActivityForResult(intent, PICK_CALLLOG);
			}
			break;

			
			case R.id.btn_add_enty:
			{
				// In modify mode, the collected widget state is written to the record found under
				// mOrgNumber instead of being inserted.
				if(mMode == MODE.NORMAL)
					addEntryInDatabase();
				else 
					DatabaseInterface.updateNumber(mOrgNumber, getUserEntryData(), this);
				
				// The screen closes after either path, including when addEntryInDatabase only
				// shows a toast.
				finish();
			}
			break;
			
			case R.id.btn_cancel_enty:
			{
				finish();
			}
			break;
			
			case R.id.btn_del_enty:
			{
				if(!mOrgNumber.equals(""))
					DatabaseInterface.deleteFromNumber(mOrgNumber, this);
				
				finish();
			}
			break;

			default:
			break;
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.d(TAG, "requestCOde:" + requestCode + ", resultCode:" + resultCode);
		// resultCode is only logged. Each branch checks that data is non-null instead.
		switch(requestCode)
		{
			case PICK_CONTACT:
			//Contact pick
				if(data!=null)
				{
					if(data.getData()!=null)
					{
						Uri contactData = data.getData();
						
						Log.d(TAG, "uri contactdata: " + contactData.toString());
						// The number from the contact URI has its separators stripped before it
						// fills the field.
						this.number.setText(PhoneNumberUtils.stripSeparators(Helper.getObject().getNumberFromURI(contactData, this)));
					}
				}
			break;

			case PICK_CALLLOG:
			//From call or sms log.
			{
				if(data!=null)
				{
					Log.d(TAG, "result: " + resultCode);
					Bundle bundle = data.getExtras();
					if(bundle!=null)
					{
						String num = bundle.getString("number");
						Log.d(TAG, "number: " + num);
						
						// If stripping leaves an empty string, the unstripped value is shown
						// instead, so the field never ends up blank for a non-empty pick.
						String displayNumber = PhoneNumberUtils.stripSeparators(num);
						
						if(TextUtils.isEmpty(displayNumber))							
							displayNumber = num;
						
						number.setText(displayNumber);
					}
				}
			}
			break;

			default:
			break;
		}
	}
	

	/**
	 * Add the entry if not exist in the database
	 * @return : always false.
	 */
	public boolean addEntryInDatabase()
	{
		// Inserts only when the number is non-empty and has no record yet. In every other case the
		// else branch shows the already-exists toast.
		UserEntryListView ue = getUserEntryData();
		
		//If Old entry does not exist for the sender.
		if(!TextUtils.isEmpty(ue.getNumber()) && DatabaseInterface.getRecFromNumber(ue.getNumber(), this) == null)
		{
			int callType = ue.mCallType; 
			int smsType  = ue.mSmsType; 

			//Create the rule
			ContentValues value = new ContentValues(5);
			// Column names of the usermaster table. Only these three values are set, although the
			// ContentValues is sized for five.
			value.put("_number", ue.getNumber());
			value.put("_smsblocktype", smsType);
			value.put("_callblocktype", callType);
			
			DatabaseInterface di = new DatabaseInterface(this);
			
			// The DatabaseInterface is closed in both outcomes of the insert.
			if(di.insert("usermaster", value) == false)
			{
				Toast toast = Toast.makeText(this, "Fail to add Entry for \"" + ue.getNumber() + "\"", Toast.LENGTH_LONG);
				toast.show();
				di.close();
			}
			else
			{
				Log.d(TAG, "Add new entry: Number" + ue.getNumber() + ", CallType:" + callType + ", Sms Type:" + smsType); 
				di.close();
			}
		}
		else
		{
			Toast toast = Toast.makeText(this, "Already Entry exist for \"" + ue.getNumber() +"\"", Toast.LENGTH_LONG);
			toast.show();
		}
		
		return false;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		Log.d(TAG, "onKey : keyCode:" + keyCode);
		// Returning false leaves every key event unconsumed, so this listener only logs.
		return false;
	}

	/**
	 * Keeps the two SMS checkboxes mutually exclusive; checking one clears the other.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		// Unchecking maps to 0 and falls to default. The setChecked(false) call made on the other
		// box re-enters this listener with isChecked false and stops there, so it cannot loop.
		switch(isChecked ? buttonView.getId() : 0)
		{
			case R.id.cb_smsblock:
			{
				this.isSMSFilter.setChecked(false);
			}
			break;

			case R.id.cb_smsfilter:
			{
				this.isSMSBlock.setChecked(false);
			}
			break;

			default:
			break;
		}
	}
}
