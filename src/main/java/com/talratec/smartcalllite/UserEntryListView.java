/*
 * Holds one block-list entry: a number, an optional name, and integer call and SMS block types.
 * getCallTypeIcon and getSmsTypeIcon turn those types into drawable resource IDs, where 0 means no
 * icon.
 */
package com.talratec.smartcalllite;

import android.view.View;

import com.talratec.smartcalllite.Config.FeatureType;
import com.talratec.smartcalllite.Config.SMSFeatureType;

public class UserEntryListView {

	private String m_number = "";
	private String m_name = "";

	public int m_smsImageID = 0;
	public int m_callImageID = 0;
	public int mCallType = 0;
	public int mSmsType = 0;
	public View mView = null;
	boolean isNameSet = false;

	public boolean isNameSet() {
		return isNameSet;
	}

	public String getName() {
		return m_name;
	}

	public void setNumber(String number) {
		m_number = number;
	}

	public String getNumber() {
		return m_number;
	}

	/**
	 * isNameSet becomes true on any call, even one with an empty name.
	 */
	public void setName(String name) {
		isNameSet = true;
		m_name = name;
	}

	public void setCallType(int callType) {
		mCallType = callType;
	}

	public int getCallTypeIcon() {
		int icon = 0;

		// Only the four listed FeatureType values map to an icon. FEATURE_DISABLE and any unknown
		// value give 0.
		switch (mCallType) {
		case FeatureType.FEATURE_DISABLE:
			icon = 0;
			break;
		case FeatureType.ANSWER_END:
			icon = R.drawable.ic_answer_and_end;
			break;
		case FeatureType.DECLINE:
			icon = R.drawable.ic_decline;
			break;
		case FeatureType.SILENCE:
			icon = R.drawable.ic_sound_off;
			break;
		case FeatureType.TOGGLE_RADIO:
			icon = R.drawable.ic_cell_tower;
			break;
		default:
			break;
		}
		return icon;
	}

	public void setSmsType(int smsType) {
		mSmsType = smsType;
	}

	public int getSmsTypeIcon() {
		int icon = 0;

		// Every SMS type other than FEATURE_DISABLE shares one icon, so DELETE_STORE and the other
		// blocking modes look the same.
		switch (mSmsType) {
		case SMSFeatureType.FEATURE_DISABLE: // no block for sms
			break;
		default:
			// for any sms block
			icon = R.drawable.nosmsicon;
			break;
		}
		return icon;
	}

}
