package com.talratec.smartcalllite;

import android.view.View;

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

	public void setName(String name) {
		isNameSet = true;
		m_name = name;
	}

	public void setCallType(int callType) {
		mCallType = callType;
	}

	public int getCallTypeIcon() {
		int icon = 0;

		switch (mCallType) {
		case 0:
			icon = 0;
			break;
		case 1:
			icon = R.drawable.ic_answer_and_end;
			break;
		case 2:
			icon = R.drawable.ic_decline;
			break;
		case 3:
			icon = R.drawable.ic_sound_off;
			break;
		case 4:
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

		switch (mSmsType) {
		case 0: // no block for sms
			break;
		default:
			// for any sms block
			icon = R.drawable.nosmsicon;
			break;
		}
		return icon;
	}

}
