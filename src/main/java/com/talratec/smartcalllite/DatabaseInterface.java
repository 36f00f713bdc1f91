/*
 * Stores blocked numbers with their block types, call history and SMS history in one SQLite
 * database, and copies the database file for backup, export and import. DatabaseHelper creates the
 * three tables, and on any version change it drops and recreates them; its overridden
 * get...Database methods either defer to SQLiteOpenHelper or open the file at dbPath directly,
 * depending on the static useLocal flag. The helper, the open connection, dbPath and useLocal are
 * static, so every DatabaseInterface shares them and the most recently constructed instance's
 * helper serves all of them. The static convenience methods each construct an instance, run one
 * query, update or delete, and close it again.
 */
package com.talratec.smartcalllite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DatabaseInterface {
	
	/**
	 * Compared with the version stored in the file to choose between onCreate and onUpgrade, and
	 * built into the export and import file names; raising it makes the next open drop every
	 * table.
	 */
	public static final int DATABASE_VERSION = 3;
	private static final String DATABASE_NAME = "callblock.db";
	private static DatabaseHelper mDBOpenHelper;
	private static String TAG = "SmartCallHandler:Database";
	static final String DATABASE_PATH = "CallBlack";
	/**
	 * Evaluated once when the class loads.
	 */
	static final File EXTERNAL_STORAGE_DIRECTORY = Environment.getExternalStorageDirectory();
	private static boolean mIsInitializing = false;
	private static boolean useLocal = false;
	/**
	 * Starting path on external storage; the DatabaseHelper constructor replaces it with the app's
	 * own database path, so every copy or direct open after the first helper is built uses the
	 * replaced path.
	 */
	private static String dbPath = DatabaseInterface.EXTERNAL_STORAGE_DIRECTORY + File.separator + DatabaseInterface.DATABASE_PATH + File.separator + "callblock.db";
	private static SQLiteDatabase mDB = null;

	
	 /**
	  * The *_COLUMN constants are cursor positions, and they hold only when a query's projection
	  * lists the keys in the same order as they are declared here.
	  */
	 public interface SmsHistoryTable {
		 String TABLE_NAME = "smshistory";
		 String KEY_ID = "_id";
		 int ID_COLUMN = 0;
		 String KEY_NUMBER = "_number";
		 int NUMBER_COLUMN = 1;
		 String KEY_TIME = "time";
		 int TIME_COLUMN = 2;
		 String KEY_TEXT = "_text";
		 int TEXT_COLUMN = 3;
	 };
	 
	 public interface UserMasterTable {
		 String TABLE_NAME = "usermaster";
		 String KEY_ID = "_id";
		 int ID_COLUMN = 0;
		 String KEY_NUMBER = "_number";
		 int NUMBER_COLUMN = 1;
		 String KEY_SMSBLOCKTYPE = "_smsblocktype";
		 int SMSBLOCKTYPE_COLUMN = 2;
		 String KEY_CALLBLOCKTYPE = "_callblocktype";
		 int CALLBLOCKTYPE_COLUMN = 3;
	 };
	 
	 public interface CallHistoryTable {
		 String TABLE_NAME = "callhistory";
		 String KEY_ID = "_id";
		 int ID_COLUMN = 0;
		 String KEY_NUMBER = "_number";
		 int NUMBER_COLUMN = 1;
		 String KEY_TIME = "time";
		 int TIME_COLUMN = 2;
		 String KEY_CALLBLOCKTYPE = "_blocktype";
		 int CALLBLOCKTYPE_COLUMN = 3;
		 String KEY_SMSBLOCKTYPE = "_smsblocktype";
		 int SMSBLOCKTYPE_COLUMN = 4;
		 String KEY_SMS_FILTER_TEXT = "_smsfiltertext";
		 int SMSFILTERTEXT_COLUMN = 5;
		 
	 };
	/**
	 * Per-instance context, used only to build the shared helper in create().
	 */
	private Context mContext = null;

	  /**
	   * Opens the database file for every DatabaseInterface; it writes the static useLocal and
	   * dbPath, and in the direct-open branches it reads and replaces the static mDB.
	   */
	  private static class DatabaseHelper extends SQLiteOpenHelper{
		  private Context mContext = null;
		   public DatabaseHelper(Context context){
			   super(context, DATABASE_NAME, null, DatabaseInterface.DATABASE_VERSION);
			   mContext = context;
			   // Both fields are static, so building any helper switches all later opens and file
			   // copies to the app-local database.
			   DatabaseInterface.useLocal = true;
			   // The parent of the files directory is the app's data directory, so the path ends
			   // in databases/callblock.db beneath it.
			   DatabaseInterface.dbPath = this.mContext.getFilesDir().getParent() 
					   + "/databases/" + DatabaseInterface.DATABASE_NAME;
		   }
		  
		  // Called when no database exists in disk and the helper class needs
		   // to create a new one.
		   @Override
		   public void onCreate(SQLiteDatabase db) {
			  // Each _id is an INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it
			  // out; the time and block-type columns are NOT NULL, so an insert without them
			  // fails.
			  db.execSQL("CREATE TABLE " + SmsHistoryTable.TABLE_NAME
					 + " (" + SmsHistoryTable.KEY_ID + " INTEGER PRIMARY KEY,"
					 + SmsHistoryTable.KEY_NUMBER + " TEXT,"
					 + SmsHistoryTable.KEY_TIME + " INTEGER NOT NULL,"
					 + SmsHistoryTable.KEY_TEXT +  " TEXT);"
					 );
		     db.execSQL("CREATE TABLE " + UserMasterTable.TABLE_NAME
			         + " (" + UserMasterTable.KEY_ID + " INTEGER PRIMARY KEY,"
			         + UserMasterTable.KEY_NUMBER + " TEXT,"
			         + UserMasterTable.KEY_SMSBLOCKTYPE + " INTEGER NOT NULL,"
			         + UserMasterTable.KEY_CALLBLOCKTYPE + " INTEGER NOT NULL);"
			         );
		     
		     db.execSQL("CREATE TABLE " + CallHistoryTable.TABLE_NAME
			         + " (" + CallHistoryTable.KEY_ID + " INTEGER PRIMARY KEY,"
			         + CallHistoryTable.KEY_NUMBER + " TEXT,"
			         + CallHistoryTable.KEY_TIME + " INTEGER NOT NULL,"
			         + CallHistoryTable.KEY_CALLBLOCKTYPE + " INTEGER NOT NULL,"
			         + CallHistoryTable.KEY_SMSBLOCKTYPE + " INTEGER NOT NULL);"
			         );
		  }
		   
		  // Called when there is database version mismatch meaning that
		  // the version of the database on disk needs to be upgraded to
		  // the current version.
		  @Override
		  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			   // Backup old DB before dropping the tables, in the app's own storage.
			   DatabaseInterface.copyFiles(DatabaseInterface.dbPath, 
						 mContext.getFilesDir() + "/SmartCallHandler.db");
			   
			   // Drop the old tables and create new ones.
			   db.execSQL("DROP TABLE IF EXISTS " + UserMasterTable.TABLE_NAME);
			   // Whatever oldVersion is, every row in the three tables is discarded here; only the
			   // file copy made above keeps the earlier data.
			   db.execSQL("DROP TABLE IF EXISTS " + CallHistoryTable.TABLE_NAME);
			   db.execSQL("DROP TABLE IF EXISTS " + SmsHistoryTable.TABLE_NAME);
			   
			   // Create a new one.
			   onCreate(db);
		  }
		  
		  /**
		   * With useLocal set, this defers to SQLiteOpenHelper. Otherwise it reuses an open mDB
		   * even when that connection is read-only, tries for a writable connection first, and
		   * falls back to a read-only open only when the writable open throws SQLiteException.
		   */
		  @Override
		  public synchronized SQLiteDatabase getReadableDatabase() {
		      SQLiteDatabase db;
		      if(useLocal){
		    	  db = super.getReadableDatabase();
		      }else{
		      
			      if (mDB != null && mDB.isOpen()) {
			          // The database is already open for business
			          return mDB;
			      }
			
			      // Guards against re-entry while getWritableDatabase or this method is still
			      // opening a connection.
			      if (mIsInitializing) {
			          throw new IllegalStateException("getReadableDatabase called recursively");
			      }
			
			      try {
			          return getWritableDatabase();
			      } catch (SQLiteException e) {
			          Log.e("DatabaseHelper", "Couldn't open " + DATABASE_NAME + " for writing (will try read-only):", e);
			      }
			
			      // Fall back to a read-only connection
			      SQLiteDatabase db2 = null;//read db
			      try {
			          mIsInitializing = true;
			          db2 = SQLiteDatabase.openDatabase(DatabaseInterface.dbPath, null,
			                  SQLiteDatabase.OPEN_READONLY);
			          // A read-only connection cannot run onCreate or onUpgrade, so a file at any
			          // other version, such as 2 while DATABASE_VERSION is 3, is rejected here.
			          if (db2.getVersion() != DatabaseInterface.DATABASE_VERSION) {
			              throw new SQLiteException("Can't upgrade read-only database from version "
			                  + db2.getVersion() + " to " + DatabaseInterface.DATABASE_VERSION + ": "
			                  + DatabaseInterface.dbPath);
			          }
			          onOpen(db2);
			          mDB = db2;
			          db = mDB;
			      } finally {
			          mIsInitializing = false;
			          // Closes the connection when an exception came after the open, so that a
			          // rejected file is not left open.
			          if (db2 != null && db2 != mDB) {
			              db2.close();
			          }
			      }
		      }
		      return db;
		  }
		    	  	  
		    	  /**
		    	   * With useLocal set, this defers to SQLiteOpenHelper. Otherwise it returns mDB
		    	   * only when that connection is open and writable, and else opens or creates the
		    	   * file at dbPath and brings it to DATABASE_VERSION.
		    	   */
		    	  @Override
		      public synchronized SQLiteDatabase getWritableDatabase() {
		    		  SQLiteDatabase db;
		    		  if(useLocal){
		    			  db = super.getWritableDatabase();
		    		  }else{
		    			  		    	  
				          if (mDB != null && mDB.isOpen() && !mDB.isReadOnly()) {
				              // The database is already open for business
				              return mDB;
				          }
				
				          if (mIsInitializing) {
				              throw new IllegalStateException("getWritableDatabase called recursively");
				          }
				
				          boolean success = false;
				          db = null;
				          try {
				              mIsInitializing = true;
				              db = SQLiteDatabase.openOrCreateDatabase(DatabaseInterface.dbPath, null);
				              int version = db.getVersion();
				              if (version != DatabaseInterface.DATABASE_VERSION) {
				                  // Creation or upgrade and setVersion run in one transaction, so
				                  // if they fail the stored version stays as it was and the next
				                  // open tries again.
				                  db.beginTransaction();
				                  try {
				                      // Version 0 means a new file, which gets onCreate; any other
				                      // mismatch, whether 2 or 4, goes to onUpgrade, which drops
				                      // and recreates the tables.
				                      if (version == 0) {
				                          onCreate(db);
				                      } else {
				                          onUpgrade(db, version, DatabaseInterface.DATABASE_VERSION);
				                      }
				                      db.setVersion(DatabaseInterface.DATABASE_VERSION);
				                      db.setTransactionSuccessful();
				                  } finally {
				                      db.endTransaction();
				                  }
				              }
				              onOpen(db);
				              success = true;
				              // The finally block still runs before this return, and it swaps the
				              // new connection into mDB.
				              return db;
				          } finally {
				              mIsInitializing = false;
				              // On success the previous shared connection is closed and replaced;
				              // on failure only the newly opened one is closed, and mDB is kept.
				              if (success) {
				                  if (mDB != null) {
				                      try {
				                    	  mDB.close();
				                      } catch (Exception e) {
				                    	  
				                      }
				                  }
				                  mDB = db;
				              } else {
				                  if (db != null) db.close();
				              }
				      }

		    		  }
		    	return db;
		      }
	  }
	  
	 /**
	  * Construction opens a writable connection at once through create().
	  */
	 public DatabaseInterface(Context context){
		 mContext = context;
		 create();
	 }
	 
	 public Context getContext(){
		 return mContext;
	 }
	 
	 /**
	  * Overwrites the static helper and mDB, so later calls on any instance go through the helper
	  * made here. Returns whether a connection was obtained.
	  */
	 public boolean create(){
		 mDBOpenHelper = new DatabaseHelper(getContext());
		 mDB = mDBOpenHelper.getWritableDatabase();
		 
		 // Assume mDB is ready if it is not null
		 return mDB != null;
	 }
	 
	 /**
	  * Closes the shared connection and helper, which also closes them for every other instance
	  * still in use.
	  */
	 public void close(){
		 mDB.close();
		 mDBOpenHelper.close();
	 }
	 
	 /**
	  * Returns null when the query throws, so callers must check for null and must close any
	  * cursor they receive.
	  */
	 public Cursor query(String table, String[] projection, 
			 String selection, String[] selectionArgs, String sortOrder){
		 
		// Instantiate a new query builder
		 SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		 Cursor c = null;
		 
		 // Specifying the table we want to query
		 qb.setTables(table);
		 
		 // We use the default sort order if none set
		 String orderBy;
		 // Every table names its key column _id, so this default order by row id works for all
		 // three tables.
		 if (TextUtils.isEmpty(sortOrder)) {
		   orderBy = UserMasterTable.KEY_ID;
		 }else {
		   orderBy = sortOrder;
		 }
		 
		 // Get a reference to the database and make a query
		 SQLiteDatabase db = mDBOpenHelper.getReadableDatabase();
		 try {
			c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
		 } catch (Exception e) {
			e.printStackTrace();
		 }
		 return c;
	 }
	 
	 /**
	  * Never returns false: SQLiteDatabase.insert gives -1 on failure, and a caught exception
	  * leaves rowID at 0, so both cases end in the SQLException below. The string "NULL" is passed
	  * as the null-column hack.
	  */
	 public boolean insert(String table, ContentValues values){
		 if(values == null) {
			throw new SQLException(
				"Failed to insert row into : ContentValues is null");
		 }

		 long rowID = 0;
		 SQLiteDatabase db = mDBOpenHelper.getWritableDatabase();
		 try {
			rowID = db.insert(table, "NULL", values);
		 } catch (Exception e) {
			e.printStackTrace();
		 }
		 // If record is added successfully
		 if(rowID > 0) {
			 return true;
		 }
		 throw new SQLException("Failed to insert row into ");
	 }
	 
	 /**
	  * Returns the number of rows changed, which is 0 both when nothing matches and when the
	  * update throws.
	  */
	 public int update(String table, ContentValues values, String selection, String[] selectionArgs){
		 if(values == null) {
			throw new SQLException(
				"Failed to update row in : ContentValues is null");
		 }
		 
		 SQLiteDatabase db = mDBOpenHelper.getWritableDatabase();
		 int count = 0;
		 try {
			count = db.update(table, values, selection, selectionArgs);
		 } catch (Exception e) {
			e.printStackTrace();
		 }
			 
		 return count;
	 }

	 /**
	  * A null selection removes every row of the table; a caught exception leaves the count at 0.
	  */
	 public int delete(String table, String selection, String[] selectionArgs){
		 SQLiteDatabase db = mDBOpenHelper.getWritableDatabase();
		 int count = 0;
		 try {
			count= db.delete(table, selection, selectionArgs);
		 } catch (Exception e) {
			e.printStackTrace();
		 }
		 return count;
	 }
	 
	 /**
	  * The non-short-circuit | runs both checks, so both log their missing keys even when the
	  * first check passes; the result is true if either table's required keys are all present.
	  */
	 private boolean isValid(ContentValues v){
		 return (isValid_CallHistory(v) | isValid_UserMaster(v));
	 }
	 
	 /**
	  * Collects a message for each missing key and logs them together, once.
	  */
	 private boolean isValid_UserMaster(ContentValues v){
		 String errorcode = "";
		 if(!v.containsKey(UserMasterTable.KEY_NUMBER)){
			 errorcode += "Missing " + UserMasterTable.KEY_NUMBER + " value in ContentValues";
		 }
		 
		 if(!v.containsKey(UserMasterTable.KEY_SMSBLOCKTYPE)){
			 errorcode += "Missing " + UserMasterTable.KEY_SMSBLOCKTYPE + " value in ContentValues";
		 }
		 
		 if(!v.containsKey(UserMasterTable.KEY_CALLBLOCKTYPE)){
			 errorcode += "Missing " + UserMasterTable.KEY_CALLBLOCKTYPE + " value in ContentValues";
		 }
		 
		 if(errorcode.length() != 0){
			 Log.e("SamrtCall", errorcode);
		 }
		 return (errorcode.length() == 0);
	 }
	 
	 private boolean isValid_CallHistory(ContentValues v){
		 String errorcode = "";
		 if(!v.containsKey(CallHistoryTable.KEY_NUMBER)){
			 errorcode += "Missing " + CallHistoryTable.KEY_NUMBER + " value in ContentValues";
		 }
		 
		 if(!v.containsKey(CallHistoryTable.KEY_TIME)){
			 errorcode += "Missing " + CallHistoryTable.KEY_TIME + " value in ContentValues";
		 }
		 
		 // This literal is the same string as CallHistoryTable.KEY_CALLBLOCKTYPE.
		 if(!v.containsKey("_blocktype")){
			 errorcode += "Missing " +"_blocktype" + " value in ContentValues";
		 }
		 
		 if(errorcode.length() != 0){
			 Log.e("SamrtCall", errorcode);
		 }
		 return (errorcode.length() == 0);
	 }
	 
	 /**
	  * Finds rows by orgNumber, so the stored number itself can be changed to ue.getNumber();
	  * every row with that exact number is rewritten.
	  */
	 public static void updateNumber(String orgNumber, UserEntryListView ue, Context context){
			DatabaseInterface di = new DatabaseInterface(context);
			ContentValues value = new ContentValues(5);
			value.put(DatabaseInterface.UserMasterTable.KEY_NUMBER, ue.getNumber());
			value.put(DatabaseInterface.UserMasterTable.KEY_SMSBLOCKTYPE, ue.mSmsType);
			value.put(DatabaseInterface.UserMasterTable.KEY_CALLBLOCKTYPE, ue.mCallType);
			
			Log.d(TAG, "update record: Number:"+ue.getNumber() +", call:"+ue.mCallType +", sms:"+ue.mSmsType);
			int count = di.update(DatabaseInterface.UserMasterTable.TABLE_NAME, value, 
					DatabaseInterface.UserMasterTable.KEY_NUMBER +"=?", new String[] {orgNumber} );

			if(count > 0){
				 Log.d(TAG, "reocrd updated.. :count");
			}else{
				 Log.d(TAG, "fail to updated for.. :"+ue.getNumber());
			}

			di.close();
		}
	    /**
	     * A number containing % is matched with LIKE as a pattern, and any other number is matched
	     * exactly. Only the first matching row is read, and null is returned when none matches;
	     * the projection order matches the UserMasterTable column constants.
	     */
	    public static UserEntryListView getRecFromNumber(String num, Context context){
			UserEntryListView ue = null;
			DatabaseInterface di = new DatabaseInterface(context);
			String[] projection = new String[] {
		    		DatabaseInterface.UserMasterTable.KEY_ID,
		    		DatabaseInterface.UserMasterTable.KEY_NUMBER,
		    		DatabaseInterface.UserMasterTable.KEY_SMSBLOCKTYPE,
		    		DatabaseInterface.UserMasterTable.KEY_CALLBLOCKTYPE
				};

		    Cursor c;
		    if(num.contains("%")){
				c = di.query(DatabaseInterface.UserMasterTable.TABLE_NAME, projection, DatabaseInterface.UserMasterTable.KEY_NUMBER +" LIKE ?", new String[] {num}, null); 
		    }else{
		    	c = di.query(DatabaseInterface.UserMasterTable.TABLE_NAME, projection, DatabaseInterface.UserMasterTable.KEY_NUMBER +"=?", new String[] {num}, null);
		    }
			if(c != null && c.moveToFirst()){
				ue = new UserEntryListView();
				Log.d(TAG, "found record: key:"+c.getInt(DatabaseInterface.UserMasterTable.ID_COLUMN)
						+", Number" + c.getString(DatabaseInterface.UserMasterTable.NUMBER_COLUMN)
						+", call:"+ c.getInt(DatabaseInterface.UserMasterTable.CALLBLOCKTYPE_COLUMN)
						+", sms:" + c.getInt(DatabaseInterface.UserMasterTable.SMSBLOCKTYPE_COLUMN));
				ue.setNumber(c.getString(DatabaseInterface.UserMasterTable.NUMBER_COLUMN));
				ue.setSmsType(c.getInt(DatabaseInterface.UserMasterTable.SMSBLOCKTYPE_COLUMN));
				ue.setCallType(c.getInt(DatabaseInterface.UserMasterTable.CALLBLOCKTYPE_COLUMN));
			}
			else{
				Log.d(TAG, "not found record Number: "+ num);
			}
			if(c != null) c.close();
			di.close();
			return ue;
		}

	    /**
	     * Removes every user row whose number equals num exactly.
	     */
	    public static void deleteFromNumber(String num, Context context){
	    	DatabaseInterface di = new DatabaseInterface(context);
	    	int count = di.delete(DatabaseInterface.UserMasterTable.TABLE_NAME, 
	    			DatabaseInterface.UserMasterTable.KEY_NUMBER +"=?", new String[] {num});
			if(count > 0){
				 Log.d(TAG, "reocrd delete.. :count");
			}else{
				 Log.d(TAG, "fail to delete for.. :"+num);
			}
			di.close();
			
	    }
	    
	    public static void deleteAllCallHistory(Context context){
	    	DatabaseInterface di = new DatabaseInterface(context);
	    	// Deletes rows with time above 0; a row stored with time 0 or below remains.
	    	int count = di.delete(DatabaseInterface.CallHistoryTable.TABLE_NAME, 
	    			DatabaseInterface.CallHistoryTable.KEY_TIME +"> 0", null);
			if(count > 0){
				 Log.d(TAG, "reocrd delete.. :count");
			}else{
				 Log.d(TAG, "fail to delete for.. :");
			}
			di.close();
		
	    }
	    
	    /**
	     * Counts rows by taking getCount on a full cursor, and returns 0 when the query fails and
	     * yields null.
	     */
	    public static int getCallHistoryCount(Context context){
	    	DatabaseInterface di = new DatabaseInterface(context);
	    	String[] projection = new String[] {
	    		
	    		DatabaseInterface.CallHistoryTable.KEY_ID,
	    		DatabaseInterface.CallHistoryTable.KEY_NUMBER,
	    		DatabaseInterface.CallHistoryTable.KEY_TIME,
	    		DatabaseInterface.CallHistoryTable.KEY_CALLBLOCKTYPE
		};
		Cursor c = di.query(DatabaseInterface.CallHistoryTable.TABLE_NAME, projection, null, null, null);
		int i = (c==null)?0:c.getCount();
		if(c != null) c.close();
		di.close();
	    return i;
		
	    }
	    
	    public static int getSmsHistoryCount(Context context){
	    	DatabaseInterface di = new DatabaseInterface(context);
		    String[] projection = new String[] {
		    		DatabaseInterface.SmsHistoryTable.KEY_ID};
			// Only _id is projected, since only the number of rows is used.
			Cursor c = di.query(DatabaseInterface.SmsHistoryTable.TABLE_NAME, projection, null, null, null);
			int i = (c==null)?0:c.getCount();
			if(c != null) c.close();
			di.close();
			return i;
	    }
	    
	    public static int getUserRecordCount(Context context){
	    	DatabaseInterface di = new DatabaseInterface(context);
	    	String[] projection = new String[] {
	    		
	    		DatabaseInterface.UserMasterTable.KEY_ID,
	    		DatabaseInterface.UserMasterTable.KEY_NUMBER,
	    		DatabaseInterface.UserMasterTable.KEY_SMSBLOCKTYPE,
	    		DatabaseInterface.UserMasterTable.KEY_CALLBLOCKTYPE
	    		};
		Cursor c = di.query(DatabaseInterface.UserMasterTable.TABLE_NAME, projection, null, null, null);
		int i = (c==null)?0:c.getCount();
		if(c != null) c.close();
		di.close();
		return i;
	    }
	    
	    public static void deleteAllSmsHistory(Context context){
	    	DatabaseInterface di = new DatabaseInterface(context);
	    	// Same time > 0 condition as the call history delete, so rows with time 0 or below are
	    	// kept.
	    	int count = di.delete(DatabaseInterface.SmsHistoryTable.TABLE_NAME, 
	    			DatabaseInterface.SmsHistoryTable.KEY_TIME +"> 0", null);
			if(count > 0){
				 Log.d(TAG, "SMS reocrd delete.. :count");
			}else{
				 Log.d(TAG, "fail to delete for.. :");
			}
			di.close();
	    }

	    /*
	     * Copies fileName to a temporary file that replaces newFileName only once the copy is
	     * whole, so a failed copy leaves newFileName as it was. The copy is then readable and
	     * writable by the app alone (chmod 660).
	     */
	    public static boolean copyFiles(String fileName, String newFileName){
	    	boolean ret = false;
	    	File newFile =  new File(newFileName);
	    	// An existing target is only logged; the copy still goes ahead and replaces it.
	    	if(newFile.exists()){
	    		Log.i(TAG, newFileName +" :binary allready copyed");
	    	}
	    	File tempFile = new File(newFileName + ".tmp");
	    	try {
	    		 // If the temporary file already exists, createNewFile does nothing, and
	    		 // FileOutputStream truncates it anyway.
	    		 tempFile.createNewFile();
	    		 try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(tempFile));
	    		 BufferedInputStream in = new BufferedInputStream(new FileInputStream(fileName))) {
	    		 
	    		 // Copies one byte per call, with both buffered streams limiting the actual file
	    		 // reads and writes.
	    		 while (true) {
	    		     int b = in.read();
	    		     if (b == -1) {
	    		         break;
	    		     }
	    		     out.write(b);
	    		 }
	    		 out.flush();
	    		 }
	    		 Log.i(TAG, "done copy");
	    		 // The result reflects only the rename; the chmod result is not checked.
	    		 ret = tempFile.renameTo(newFile);
	    		// Runtime.exec splits this command line at whitespace, so a path containing spaces
	    		// would reach chmod as several arguments.
	    		DatabaseInterface.doCommand("/system/bin/chmod","660", newFileName);
	    	} catch (Exception ex) {
	    		ex.printStackTrace();
	    	}
	    	// After a successful rename the temporary file is gone, so this removes only the
	    	// leftover of a failed copy.
	    	if(tempFile.exists())	tempFile.delete();
	    	return ret;
	    }
	    
	    public static boolean canImportDatabase(){
	    	// Checks the fixed name whose suffix equals the current DATABASE_VERSION of 3, which
	    	// is the same file importDatabase reads.
	    	File f = new File("/sdcard/SmartCallHandler_3.db");
	    	return f.exists();
	    }
	    
	    public static boolean canExportDatabase(){
	    	// Always reports true, without checking the storage state.
	    	boolean mExternalStorageWriteable = true;
	    	return mExternalStorageWriteable;
	    }
	    
	    /**
	     * Copies the file at the current dbPath to an external file named with the version, for
	     * example SmartCallHandler_3.db.
	     */
	    public static boolean exportDatabase(){
	    	return copyFiles(
	    			dbPath, 
					"/sdcard/SmartCallHandler_" + DATABASE_VERSION +".db");
	    }
	    
	    /**
	     * Overwrites the file at dbPath only when the import file exists, and returns false
	     * without copying when it does not.
	     */
	    public static boolean importDatabase(){
	    	return (canImportDatabase())?copyFiles("/sdcard/SmartCallHandler_" + DATABASE_VERSION +".db", 
					 dbPath):false;
	    }
	    
	    /**
	     * Joins the three parts with spaces and runs the result as one process. It collects
	     * standard output until end of stream and then waits for exit; the exit status is not
	     * examined, and on an exception the output read so far, possibly none, is returned.
	     */
	    public static String doCommand(String command, String arg0, String arg1){
	    	String output = "";
	    	 try {
	    		 String command1 = (command + " " + arg0 + " " + arg1);
				 Log.d(TAG, command1);
				 Process child = Runtime.getRuntime().exec(command1);
				 int c;
				 InputStream in = child.getInputStream();
				 while ((c = in.read()) != -1) {
					 // Each byte becomes one char, so output in a multi-byte encoding arrives as
					 // separate characters.
					 output += (char) c;
				 }
				 in.close();
				 
				child.waitFor();
				child.destroy();
				Log.i(TAG, "Result : " + output);
			}catch (Exception e) {
				e.printStackTrace();
			}
			return output;
	    }
}
