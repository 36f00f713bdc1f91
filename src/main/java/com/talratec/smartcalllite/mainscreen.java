/*
 * Main settings screen for call and SMS blocking. Four toggles write their switches to Config, and
 * the buttons open the setting, block-list, history and add-entry screens. isAuthenticate gates
 * every control through updateViews. It is true when no password is stored, or once the stored
 * password is entered in the dialog from showSecurityInput. The options menu handles log mailing,
 * password change, and database export or import. Log mailing captures Logcat output on a worker
 * thread, then sends it with the user's problem text through an ACTION_SEND chooser.
 */
package com.talratec.smartcalllite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jtb.alogcat.Buffer;
import org.jtb.alogcat.Format;
import org.jtb.alogcat.Level;
import org.jtb.alogcat.Logcat;

public class mainscreen extends Activity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener,
		DialogInterface.OnClickListener {

	/**
	 * Item IDs start one above Menu.FIRST, and onMenuItemSelected switches on these values.
	 */
	public static final int FIRST_MENU_ID = Menu.FIRST;
	public static final int EMAIL_MENU_ITEM = FIRST_MENU_ID + 1;
	public static final int SET_PASS_MENU_ITEM = FIRST_MENU_ID + 2;
	public static final int EXPORT_MENU_ITEM = FIRST_MENU_ID + 3;
	public static final int IMPORT_MENU_ITEM = FIRST_MENU_ID + 4;
	public static final int ABOUT_ITEM = FIRST_MENU_ID + 5;
	public static final String VERSION = "1.0.6 8Aug10";
	/**
	 * While this is true, onClick shows the upgrade dialog instead of AddEntry once two block-list
	 * numbers are stored.
	 */
	public static final boolean isLiteVersion = true;

	/**
	 * Each holds the edit field of the most recently built dialog, and the dialog listeners read
	 * the typed text back from here.
	 */
	private static EditText transferText;
	private static EditText passText;

	ToggleButton mEnableCallBlock;
	ToggleButton mEnableSMSBlock;
	ToggleButton mPrivateNumBlock;
	ToggleButton mUnknownBlock;

	Button mCallBlockSetting;
	Button mPrivateNumSetting;
	Button mUnknownBlockSetting;
	Button mNumberList;
	Button mCallHistoryList;
	Button mAddEntry;
	Button mSmsHistoryList;
	ProgressDialog progressDialog = null;

	private Context mContext;

	/**
	 * True when no password is stored or the stored one was typed correctly. updateViews enables
	 * the controls only while it is true.
	 */
	private boolean isAuthenticate = false;

	static String TAG = "SmartCall";
	/**
	 * Non-null only while a log capture is running. A new capture starts only after this has been
	 * reset to null at the end of sending.
	 */
	static Logcat mLogcat = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first);

		// For setting
		mContext = getBaseContext();

		mEnableCallBlock = (ToggleButton) findViewById(R.id.button_callblock_toggle);
		// The saved state is applied before the listener is attached, so this setChecked does not
		// trigger onCheckedChanged or write the value back.
		mEnableCallBlock.setChecked(Config.isCallBlockFeatureEnable(this));
		mEnableCallBlock.setOnCheckedChangeListener(this);

		mEnableSMSBlock = (ToggleButton) findViewById(R.id.button_sms_toggle);
		mEnableSMSBlock.setChecked(Config.isSMSBlockfeatureEnable(this));
		mEnableSMSBlock.setOnCheckedChangeListener(this);

		mPrivateNumBlock = (ToggleButton) findViewById(R.id.button_privatecall_toggle);
		mPrivateNumBlock.setChecked(Config.isPrivateCallBlockFeatureEnable(this));
		mPrivateNumBlock.setOnCheckedChangeListener(this);

		mUnknownBlock = (ToggleButton) findViewById(R.id.button_blockunknown_toggle);
		mUnknownBlock.setChecked(Config.isUnknownCallBlockFeatureEnable(this));
		mUnknownBlock.setOnCheckedChangeListener(this);

		mCallBlockSetting = (Button) findViewById(R.id.button_callblock_setting);
		mCallBlockSetting.setOnClickListener(this);
		mPrivateNumSetting = (Button) findViewById(R.id.button_privatecall_setting);
		mPrivateNumSetting.setOnClickListener(this);
		mUnknownBlockSetting = (Button) findViewById(R.id.button_blockunknown_setting);
		mUnknownBlockSetting.setOnClickListener(this);

		mCallHistoryList = (Button) findViewById(R.id.button_blochistory);
		mCallHistoryList.setOnClickListener(this);

		mSmsHistoryList = (Button) findViewById(R.id.button_smsblockhistory);
		mSmsHistoryList.setOnClickListener(this);

		mAddEntry = (Button) findViewById(R.id.button_addcallnumber);
		mAddEntry.setOnClickListener(this);

		// The counts fill the button labels, and onResume refreshes them again.
		int historyCount = DatabaseInterface.getCallHistoryCount(this);
		int userCount = DatabaseInterface.getUserRecordCount(this);

		mCallHistoryList.setText("Block call history (" + historyCount + ")");

		// other Setting
		mNumberList = (Button) findViewById(R.id.button_blocklist);
		mNumberList.setOnClickListener(this);
		mNumberList.setText("Block number list (" + userCount + ")");

		// A missing or empty password counts as already authenticated. Otherwise the password
		// dialog opens at the end of onCreate.
		isAuthenticate = TextUtils.isEmpty(Config.getValue(
				Config.PASSWORD_KEY, mContext));
		Log.d("TAG", "Password protected:" + !isAuthenticate + ",");

		// The lite-version notice appears on every onCreate.
		showLiteVersionDialog();

		if (!isAuthenticate) {
			showSecurityInput();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * Enables or disables all toggles and buttons together from isAuthenticate. Visibility of the
	 * setting buttons is handled separately in onResume and onCheckedChanged.
	 */
	private void updateViews() {

		boolean isEnable = false;

		if (isAuthenticate) {
			isEnable = true;
		}
		mEnableCallBlock.setEnabled(isEnable);
		mCallBlockSetting.setEnabled(isEnable);

		mEnableSMSBlock.setEnabled(isEnable);
		mPrivateNumBlock.setEnabled(isEnable);
		mPrivateNumSetting.setEnabled(isEnable);
		mUnknownBlock.setEnabled(isEnable);

		mUnknownBlockSetting.setEnabled(isEnable);

		mCallHistoryList.setEnabled(isEnable);
		mNumberList.setEnabled(isEnable);
		mSmsHistoryList.setEnabled(isEnable);
		mAddEntry.setEnabled(isEnable);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so counts changed in the child activities appear in
		// the labels.
		updateViews();
		int historyCount = DatabaseInterface.getCallHistoryCount(this);
		int userCount = DatabaseInterface.getUserRecordCount(this);
		mCallHistoryList.setText("Block call history (" + historyCount + ")");

		mNumberList.setText("Block number list (" + userCount + ")");
		mSmsHistoryList.setText("Filtered SMS ("
				+ DatabaseInterface.getSmsHistoryCount(this) + ")");

		// A setting button is visible only while its toggle is on. The SMS toggle has no setting
		// button.
		mUnknownBlockSetting
				.setVisibility(mUnknownBlock.isChecked() ? View.VISIBLE
						: View.INVISIBLE);
		mPrivateNumSetting
				.setVisibility(mPrivateNumBlock.isChecked() ? View.VISIBLE
						: View.INVISIBLE);
		mCallBlockSetting
				.setVisibility(mEnableCallBlock.isChecked() ? View.VISIBLE
						: View.INVISIBLE);

	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "onStart");
	}

	public void onClick(View v) {
		final Intent intent;
		final Bundle b;
		switch (v.getId()) {
		// All three setting buttons open MasterSetting and differ only in the name passed under
		// BUNDLE_NAME.
		case R.id.button_callblock_setting:
			// Start master setting activity
			intent = new Intent(this, MasterSetting.class);
			b = new Bundle();
			b.putString(MasterSetting.BUNDLE_NAME,
					MasterSetting.NORMAL_CALL_SETTING_NAME);
			intent.putExtras(b);
			startActivity(intent);
			break;

		case R.id.button_privatecall_setting:
			intent = new Intent(this, MasterSetting.class);
			b = new Bundle();
			b.putString(MasterSetting.BUNDLE_NAME,
					MasterSetting.PRIVATE_CALL_SETTING_NAME);
			intent.putExtras(b);
			startActivity(intent);
			break;
		case R.id.button_blockunknown_setting:
			intent = new Intent(this, MasterSetting.class);
			b = new Bundle();
			b.putString(MasterSetting.BUNDLE_NAME,
					MasterSetting.UNKNOWN_CALL_SETTING_NAME);
			intent.putExtras(b);
			startActivity(intent);
			break;
		case R.id.button_blocklist:
			intent = new Intent(this, smartcall.class);
			startActivity(intent);
			break;

		case R.id.button_blochistory:
			intent = new Intent(this, CallHistoryView.class);
			startActivity(intent);
			break;
		case R.id.button_smsblockhistory:
			intent = new Intent(this, BlockedSMSLog.class);
			startActivity(intent);
			break;
		case R.id.button_addcallnumber:
			// Example: with 2 numbers stored, the upgrade dialog appears; with 1 stored, AddEntry
			// opens.
			if ((DatabaseInterface.getUserRecordCount(this) >= 2)
					&& (isLiteVersion)) {
				showLiteVersionDialog();
			} else {
				intent = new Intent(this, AddEntry.class);
				startActivity(intent);
			}

			break;
		default:
			break;
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, EMAIL_MENU_ITEM, Menu.NONE, "E-mail logs")
				.setIcon(android.R.drawable.ic_menu_send);
		menu.add(Menu.NONE, SET_PASS_MENU_ITEM, Menu.NONE, "Security")
				.setIcon(android.R.drawable.ic_lock_lock);
		menu.add(Menu.NONE, EXPORT_MENU_ITEM, Menu.NONE, "Export data");
		MenuItem m = menu.add(Menu.NONE, IMPORT_MENU_ITEM, Menu.NONE,
				"Import data");
		// Import is disabled when DatabaseInterface.canImportDatabase returns false at the time
		// the menu is built.
		if (!DatabaseInterface.canImportDatabase())
			m.setEnabled(false);
		menu.add(Menu.NONE, ABOUT_ITEM, Menu.NONE, "About").setIcon(
				android.R.drawable.ic_menu_info_details);
		return result;
	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		Toast toast = null;
		switch (item.getItemId()) {
		case EMAIL_MENU_ITEM:
			// A fresh field is built for each request. Both dialog buttons route to this
			// activity's onClick(DialogInterface, int).
			transferText = new EditText(this);
			transferText.setMinLines(10);
			new AlertDialog.Builder(this).setTitle("Problem statment").setView(
					transferText).setPositiveButton("Send Mail", this)
					.setNegativeButton(android.R.string.cancel, this).show();
			break;

		case SET_PASS_MENU_ITEM:
			showSecurityInput();
			break;
		case EXPORT_MENU_ITEM: {
			String message = null;
			// The toast reports success or failure from the boolean that DatabaseInterface
			// returns.
			if (!DatabaseInterface.exportDatabase()) {
				message = "Fail to export databse to /sdcard/SmartCallHandler_3.db";
			} else {
				message = "exported databse to /sdcard/SmartCallHandler_3.db";
			}
			toast = Toast.makeText(mContext, message, Toast.LENGTH_LONG);
			toast.show();

		}
			break;

		case ABOUT_ITEM: {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("About").setMessage(
					"Version:" + VERSION + " Lite\n E-mail: support@mail.example")
					.setCancelable(false).setNegativeButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									dialog.cancel();

								}
							});
			AlertDialog alert = builder.create();
			alert.show();

		}
			break;

		case IMPORT_MENU_ITEM: {
			String message = null;
			if (!DatabaseInterface.importDatabase()) {
				message = "Fail to import databse from /sdcard/SmartCallHandler_3.db";
			} else {
				message = "imported databse from /sdcard/SmartCallHandler_3.db";
			}
			toast = Toast.makeText(mContext, message, Toast.LENGTH_LONG);
			toast.show();
		}
			break;
		}

		// Every item, handled here or not, is also passed on to the superclass.
		return super.onMenuItemSelected(featureId, item);
	}

	private void showSecurityInput() {

		// Accepts numbers only. When already authenticated, the field is pre-filled with the
		// current password so it can be edited or cleared.
		passText = new EditText(this);
		passText.setInputType(InputType.TYPE_CLASS_NUMBER);
		if (isAuthenticate) {
			passText.setText(Config.getValue(Config.PASSWORD_KEY, mContext));

		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Enter Password")
				.setView(passText)
				.setMessage(
						isAuthenticate ? "Keep password blank to disable security"
								: "Setting is protected").setCancelable(false)
				.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						// When authenticated, the typed text becomes the new password, and a blank
						// entry means no password check on the next onCreate. Otherwise the text
						// must equal the stored password to unlock the controls.
						if (isAuthenticate) {
							Config.setStringValue(Config.PASSWORD_KEY, passText
									.getText().toString(), mContext);
						} else {
							if (passText.getText().toString()
									.equals(
											Config.getValue(Config.PASSWORD_KEY,
													mContext))) {
								isAuthenticate = true;
								updateViews();
							}
						}
						dialog.cancel();
						// This check also follows a failed comparison, so any mismatch leaves the
						// controls disabled and shows the toast.
						if (!isAuthenticate) {
							Toast toast = Toast.makeText(mContext,
									"Wrong password", Toast.LENGTH_LONG);
							toast.show();

						}
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void showLiteVersionDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Upgread To Full version").setMessage(
				"In Lite Version \nOnly Two number allow in block list. ")
				.setCancelable(true).setPositiveButton("Buy Full Version",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent intent = new Intent(
										Intent.ACTION_VIEW,
										Uri
												.parse("market://details?id=com.talratec.smartcall"));
								startActivity(intent);
								dialog.cancel();

							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public boolean isAuthenticated() {
		return !isAuthenticate;
	}

	/**
	 * Each toggle saves its own Config key at once, and three of them also show or hide their
	 * matching setting button.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.button_callblock_toggle:
			Config.setBooleanValue(Config.CALLBLOCK_FEATURE_ENABLE_KEY,
					isChecked, this);
			mCallBlockSetting.setVisibility(isChecked ? View.VISIBLE
					: View.INVISIBLE);
			break;
		case R.id.button_sms_toggle:
			Config.setBooleanValue(Config.SMSBLOCK_FEATURE_ENABLE_KEY,
					isChecked, this);
			break;
		case R.id.button_privatecall_toggle:
			Config.setBooleanValue(Config.PRIVATECALL_BLOCK_ENABLE_KEY,
					isChecked, this);
			mPrivateNumSetting
					.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
			break;
		case R.id.button_blockunknown_toggle:
			Config.setBooleanValue(Config.UNKNOWNCALL_BLOCK_ENABLE_KEY,
					isChecked, this);
			mUnknownBlockSetting
					.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
			break;
		}

	}

	public void onClick(DialogInterface dialog, int which) {
		// Only the Send Mail button starts a capture, and only when a text field exists and no
		// capture is running.
		if (which == DialogInterface.BUTTON_POSITIVE && transferText != null) {
			if (mLogcat == null) {

				if (progressDialog == null)
					progressDialog = new ProgressDialog(mainscreen.this);
				progressDialog = ProgressDialog
						.show(mainscreen.this, "Sending Mail..",
								"Please wait", true, true);
				new Thread(new Runnable() {
					public void run() {
						new Thread(new Runnable() {
							public void run() {

								Log.d(TAG, "start logcat");
								mLogcat = new Logcat(mHandler, Format.TIME,
										Level.V, Buffer.MAIN, null, true);

								// start() runs before stop(), and the lines are read from
								// mLogCache only after the capture has stopped.
								mLogcat.start();
								if (mLogcat != null) {
									Log.d(TAG, "stop logcat");
									mLogcat.stop();
									// Joins the cached lines with CRLF, and they follow the
									// problem text in the mail body.
									StringBuilder sb = new StringBuilder();
									for (int i = 0; i < mLogcat.mLogCache
											.size(); i++) {
										sb.append(mLogcat.mLogCache.get(i));
										sb.append("\r\n");
									}
									// Message 1 closes the progress dialog through mHandler before
									// the chooser opens. mLogcat is cleared last so that the next
									// request can begin.
									mHandler.sendEmptyMessage(1);
									send("Problem: " + transferText.getText()
											+ "\r\n" + sb.toString());
									mLogcat = null;
								}
							}
						}).start();

						new Thread(new Runnable() {
							public void run() {

							}
						}).start();
					}
				}).start();

			}
		}
	}

	/**
	 * Created with the activity, so the dismissal requested from the worker thread runs on the
	 * thread that owns the dialog.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog.cancel();
				}
				break;
			}
		}
	};

	/**
	 * Builds a plain-text ACTION_SEND with a fixed recipient, a subject stamped with the current
	 * date and time, and str as the body. It then starts a chooser from a new thread.
	 */
	void send(String str) {
		final String tmpstr = str;
		final SimpleDateFormat LOG_DATE_FORMAT = new SimpleDateFormat(
				"MMM d, yyyy HH:mm:ss ZZZZ");
		new Thread(new Runnable() {
			public void run() {

				Intent emailIntent = new Intent(
						android.content.Intent.ACTION_SEND);
				emailIntent.setType("text/plain");
				emailIntent
						.putExtra(
								android.content.Intent.EXTRA_EMAIL,
								new String[] { "support@mail.example" });
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						"Android Log: " + LOG_DATE_FORMAT.format(new Date()));
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, tmpstr);
				startActivity(Intent.createChooser(emailIntent, "Send log ..."));
			}
		}).start();
	}

}
