/*
 * Screen that edits one integer call-handling preference, chosen by the component name passed in
 * the intent extras. onResume loads the stored value into a radio group and a use-user-setting
 * check box. onPause writes the choice back, so the preference is saved each time the screen
 * leaves the foreground. Checking the box disables the radio buttons and saves FEATURE_DISABLE;
 * otherwise the checked radio button is mapped to a FeatureType value.
 */
package com.talratec.smartcalllite;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talratec.smartcalllite.Config.FeatureType;

public class MasterSetting extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	private static String TAG = "SmartCallHandler:MasterSetting";
	public static String BUNDLE_NAME = "component";
	
	public static String NORMAL_CALL_SETTING_NAME = "Block list"; 
	public static String SMS_SETTING_NAME = "SMS"; 
	public static String PRIVATE_CALL_SETTING_NAME = "Private/Blank Call"; 
	public static String UNKNOWN_CALL_SETTING_NAME = "Unknown Call"; 
	
	
	private Context mContext;
	/**
	 * Stays empty when the intent has no extras; then no name matches and the check box is
	 * disabled.
	 */
	private String mComponentName = "";
	
	
	
	private RadioGroup callType = null;
	private CheckBox isUseUserSetting = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setting);
		mContext = getBaseContext();
		
		 Bundle extras = getIntent().getExtras();
		 if(extras != null){
			 mComponentName = extras.getString(BUNDLE_NAME);
			 setTitle(mComponentName + " " + getTitle());
		 }
		Log.d(TAG, "Component Name: " + mComponentName);
		callType = (RadioGroup)findViewById(R.id.callTypeRG_set);
		callType.setOnClickListener(this);
		isUseUserSetting = (CheckBox)findViewById(R.id.cb_use_user_setting);
		isUseUserSetting.setOnCheckedChangeListener(this);
		
		
	}

	@Override
	protected void onResume(){
		super.onResume();
		// For the block list the stored key is read but then replaced by
		// Config.getCallBlockFeatureSet; every other component disables the check box, so its
		// stored value always goes to the radio branch.
		int feature = Config.getIntValue(getSharedPreferenceKey(),mContext); 
		Log.d(TAG, "feature type: " + feature);
		if(!mComponentName.equalsIgnoreCase(NORMAL_CALL_SETTING_NAME)){
			isUseUserSetting.setEnabled(false);
		}
		else
			feature = Config.getCallBlockFeatureSet(mContext);

		// 0 means the per-user setting is used
		if(feature == FeatureType.FEATURE_DISABLE &&  isUseUserSetting.isEnabled()){		
			// setChecked fires onCheckedChanged when the state changes, which repeats the same
			// enable call.
			isUseUserSetting.setChecked(true);
			setRadioButtonsEnable(false);
		
		} else{
			isUseUserSetting.setChecked(false);
			setRadioButtonsEnable(true);
		
			((RadioButton)findViewById(getIDFromCallType(feature))).setChecked(true);
		}
		
	}
	
	private void setRadioButtonsEnable(boolean enable){
		
		// RadioGroup.setEnabled does not pass down to its children, so each button is enabled one
		// by one.
		for(int i = 0; i < callType.getChildCount(); i++){
			callType.getChildAt(i).setEnabled(enable);
		}
		callType.setEnabled(enable);
		
	}
	@Override
	protected void onPause(){
		super.onPause();
		// Saving here means that leaving the screen, by back or by opening another activity,
		// stores the current UI state.
		updateSettings();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		default:
			break;
		}
	}
				
		
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId())	
		{
			case R.id.cb_use_user_setting:
			{	
				// Keeps the radio buttons usable only while the box is unchecked.
				if(isUseUserSetting.isChecked()){
					setRadioButtonsEnable(false);
				}
				else{
					setRadioButtonsEnable(true);
				}
				break;
			}
		}
	}
	
	public void updateSettings(){
		int feature = FeatureType.FEATURE_DISABLE;
		
		if(!isUseUserSetting.isChecked()){
			feature = getSelectedCallType();
		}
		
		Config.setIntValue(getSharedPreferenceKey(), feature, mContext);
	}
	private int getSelectedCallType(){
		int type = FeatureType.FEATURE_DISABLE;
		// With no button checked the id is -1, which matches no case and keeps FEATURE_DISABLE.
		switch (callType.getCheckedRadioButtonId()) {
        	case R.id.rb_voicemail_set:{
        		type = FeatureType.DECLINE;
                break;
        	}
        	case R.id.rb_answerdis_set:{
        		type = FeatureType.ANSWER_END;
                break;
            }
        	case R.id.rb_silence_set:{
        		type = FeatureType.SILENCE;
                break;
        	}
        	case R.id.rb_radiotoggal_set:{
        		type = FeatureType.TOGGLE_RADIO;
                break;
        	}
        	
        }
		return type;
	}
   /**
    * Inverse of getSelectedCallType: a stored ANSWER_END selects rb_answerdis_set; values with no
    * case leave the id at 0.
    */
   private int getIDFromCallType(int callType){
	   int id = 0;
	   
	   switch(callType){
	   	case FeatureType.DECLINE:
	   		id = R.id.rb_voicemail_set;	
	   		break;
	   	case FeatureType.ANSWER_END:
	   		id = R.id.rb_answerdis_set;	
	   		break;
	   	case FeatureType.SILENCE:
	   		id = R.id.rb_silence_set;	
	   		break;
	   	case FeatureType.TOGGLE_RADIO:
	   		id = R.id.rb_radiotoggal_set;	
	   		break;	   		
	   }
	   
	   return id;
   }
	private String getSharedPreferenceKey(){
		// Names match case-insensitively, so block list and Block List share a key; any other
		// name, SMS included, returns an empty key.
		if(mComponentName.equalsIgnoreCase(NORMAL_CALL_SETTING_NAME))
			return Config.CALLBLOCK_FEATURE_INT_KEY;
		else if(mComponentName.equalsIgnoreCase(UNKNOWN_CALL_SETTING_NAME))
			return Config.UNKNOWNCALL_BLOCK_INT_KEY;
		else if(mComponentName.equalsIgnoreCase(PRIVATE_CALL_SETTING_NAME))
			return Config.PRIVATECALL_BLOCK_INT_KEY;
		
		return "";
	}
	
}
