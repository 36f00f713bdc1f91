/*
 * Keeps the app's feature switches and blocking modes in one private SharedPreferences file named
 * by PREFERENCE_NAME. Every accessor opens that file again from the Context it is given, so
 * nothing is cached here and the next getter sees what a setter wrote. Boolean keys turn a feature
 * on or off, while the matching int keys hold a mode code from FeatureType or SMSFeatureType.
 */
package com.talratec.smartcalllite;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

class Config {
	private static boolean isInit = false;
	public static String PREFERENCE_NAME = "SMARTCALL";
	
	/**
	 * The *_INT_KEY entries name int preferences that hold a mode code, read back by the
	 * get...FeatureSet methods.
	 */
	public static String CALLBLOCK_FEATURE_INT_KEY 		= "callblockType";
	public static String SMSBLOCK_FEATURE_INT_KEY 		= "smsblockType";
	public static String PRIVATECALL_BLOCK_INT_KEY 		= "privateblockType";
	public static String UNKNOWNCALL_BLOCK_INT_KEY 		= "unknownblockType";

	/**
	 * The *_ENABLE_KEY entries name boolean preferences; whether a missing one counts as on or off
	 * depends on which getter reads it.
	 */
	public static String CALLBLOCK_FEATURE_ENABLE_KEY 		= "callblock";
	public static String SMSBLOCK_FEATURE_ENABLE_KEY 		= "smsblock";
	public static String PRIVATECALL_BLOCK_ENABLE_KEY 		= "privateblock";
	public static String UNKNOWNCALL_BLOCK_ENABLE_KEY 		= "unknownblock";
	
	public static String PASSWORD_KEY 					= "password";

	public static  SharedPreferences mPreferences = null;
	
	/**
	 * Reads the flag twice, once for the verbose log and once for the result; both reads see the
	 * same stored value or the given default.
	 */
	private static boolean getBoolValue(Context contxt, String key, boolean defaultvalue){
		SharedPreferences shared = contxt.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		Log.v("Get ==>", key +":" + shared.getBoolean(key, defaultvalue));
		return shared.getBoolean(key, defaultvalue);
	}
	/**
	 * Behaves like the three-argument overload with false as the default, so an unset key reads as
	 * disabled.
	 */
	private static boolean getBoolValue(Context contxt, String key){
		SharedPreferences shared = contxt.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		Log.v("Get ==>", key +":" + shared.getBoolean(key, false));
		return shared.getBoolean(key, false);
	}

	/**
	 * Parameters come in (key, value, context) order, the reverse of the getters; commit() writes
	 * synchronously, and any exception is printed and dropped, so the caller never learns that a
	 * write failed.
	 */
	public static void setBooleanValue(String key, boolean value, Context context) {
		try {
			SharedPreferences shared = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
			Log.v("Set ==>",key + ":" + value);
	        shared.edit().putBoolean(key, value).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Call blocking counts as enabled until the key is stored as false.
	 */
	public static boolean isCallBlockFeatureEnable(Context contxt){
		return getBoolValue(contxt, CALLBLOCK_FEATURE_ENABLE_KEY, true);
	}
	
	/**
	 * Returns FEATURE_DISABLE (0) when no mode has been stored.
	 */
	public static int getCallBlockFeatureSet(Context contxt){
		SharedPreferences shared = contxt.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		Log.v("Setting",CALLBLOCK_FEATURE_INT_KEY +":" + shared.getInt(CALLBLOCK_FEATURE_INT_KEY, FeatureType.FEATURE_DISABLE));
		return shared.getInt(CALLBLOCK_FEATURE_INT_KEY, FeatureType.FEATURE_DISABLE);
	}
	
	/**
	 * Like call blocking, SMS blocking defaults to enabled while the key is unset.
	 */
	public static boolean isSMSBlockfeatureEnable(Context contxt){
		SharedPreferences shared = contxt.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		Log.v("Setting",SMSBLOCK_FEATURE_ENABLE_KEY +":" + shared.getBoolean(SMSBLOCK_FEATURE_ENABLE_KEY, true));
		return shared.getBoolean(SMSBLOCK_FEATURE_ENABLE_KEY, true);
	}
	
	/**
	 * Private-number blocking defaults to disabled through the two-argument overload.
	 */
	public static boolean isPrivateCallBlockFeatureEnable(Context contxt){
		return getBoolValue(contxt, PRIVATECALL_BLOCK_ENABLE_KEY);
	}
	
	/**
	 * The returned value falls back to FEATURE_DISABLE (0) when the key is unset.
	 */
	public static int getPrivateCallBlockFeatureSet(Context contxt){
		SharedPreferences shared = contxt.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		Log.v("Setting",PRIVATECALL_BLOCK_INT_KEY +":" + shared.getInt(PRIVATECALL_BLOCK_INT_KEY, FeatureType.DECLINE));
		return shared.getInt(PRIVATECALL_BLOCK_INT_KEY, FeatureType.FEATURE_DISABLE);
	}
	
	public static boolean isUnknownCallBlockFeatureEnable(Context contxt){
		return getBoolValue(contxt, UNKNOWNCALL_BLOCK_ENABLE_KEY);
	}
	
	public static int getUnknownCallBlockFeatureSet(Context contxt){
		SharedPreferences shared = contxt.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		Log.d("Setting",UNKNOWNCALL_BLOCK_INT_KEY +":" + shared.getInt(UNKNOWNCALL_BLOCK_INT_KEY, FeatureType.DECLINE));
		return shared.getInt(UNKNOWNCALL_BLOCK_INT_KEY, FeatureType.FEATURE_DISABLE);
	}

	
	public static String getValue(String key, Context contxt){
		SharedPreferences shared = contxt.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		Log.d("Setting",key +":" + shared.getString(key, ""));
		return shared.getString(key, "");
	}
	
	/**
	 * Unlike the feature-specific getters, an unset key yields DECLINE (2) here, so on a fresh
	 * install CALLBLOCK_FEATURE_INT_KEY reads as 2 through this method but as 0 through
	 * getCallBlockFeatureSet.
	 */
	public static int getIntValue(String key, Context context){
		SharedPreferences shared = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		return shared.getInt(key, FeatureType.DECLINE);
	}
	
	/**
	 * Commits synchronously; unlike setBooleanValue, any exception is not caught and reaches the
	 * caller.
	 */
	public static void setIntValue(String key, int value, Context context) {
		SharedPreferences shared = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        shared.edit().putInt(key, value).commit();
	}
	
	public static void setStringValue(String key, String value, Context context){
		SharedPreferences shared = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        shared.edit().putString(key, value).commit();
	}
	
	public interface SMSFeatureType{
		int FEATURE_DISABLE			=	0;
		int DELETE_ONLY				=	1;
		int DELETE_STORE	=	2;
	}

	/**
	 * Call-handling mode codes stored under the *_INT_KEY preferences; 0 is what the
	 * feature-specific getters return for an unset key.
	 */
	public interface FeatureType{
		int	FEATURE_DISABLE			=	0;
		int	ANSWER_END				=	1;
		int DECLINE					=	2;
		int	SILENCE					=	3;
		int TOGGLE_RADIO			=	4;
	}
}
