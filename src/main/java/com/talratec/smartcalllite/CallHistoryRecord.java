/*
 * Holds one blocked-call history entry: its number, the name looked up for it, its call and SMS
 * block types and its time. It turns the block type into a drawable id for its list row. mView
 * keeps the row view last bound to the record so that a later name lookup can update that row in
 * place.
 */
package com.talratec.smartcalllite;

import android.view.View;

import com.talratec.smartcalllite.Config.FeatureType;

public class CallHistoryRecord {
	
	private String m_name;
	private String m_number; 
	
	public int mCallType = 0;
	public int mSmsType = 0;
	public long mTime = 0;
	
	public View mView = null;
	
	public String getName() {
		return m_name;
	}
	
	public void setNumber(String num) {
		m_number = num;
	}
	
	public String getNumber() {
		return this.m_number;
	}
	
	public void setName(String newname)
	{
		m_name = newname;
	}
	
	public void setCallType(int ct)
	{
		mCallType = ct;
	}
	
	/**
	 * Returns 0, meaning no icon, for FEATURE_DISABLE and for any call type the switch does not
	 * list.
	 */
	public int getCallTypeIcon()
	{
		int id = 0;
		switch(mCallType)
		{
		case FeatureType.FEATURE_DISABLE:
			id = 0;
			break;
		case FeatureType.SILENCE:
		case FeatureType.TOGGLE_RADIO:
			id =  R.drawable.ic_cell_tower;
			break;
		case FeatureType.DECLINE:
			id = R.drawable.ic_decline;
			break;
		case FeatureType.ANSWER_END:
			id = R.drawable.ic_answer_and_end;
			break;
		}
		
		return id;
	}
	
	public int getIconId()
	{
		// A nonzero call type takes precedence, so the SMS icon shows only when no call type is
		// set.
		if(mCallType != 0)
			return getCallTypeIcon();
		else
			return getSmsTypeIcon();
	}
	
	public void setTime(long time)
	{
		mTime = time;
	}

	public void setSmsType(int smsType) {
		mSmsType = smsType;
	}
	
	public int getSmsTypeIcon()
	{
		return (mSmsType == 0)?0:R.drawable.nosmsicon;
	}
}
