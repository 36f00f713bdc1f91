/*
 * Exercises mainscreen's options menu under Robolectric. It covers setting, checking and clearing
 * a password; export and import of the rules database at a fixed external path, including the
 * toasts shown when either fails; where an upgrade keeps its backup; the About dialog; and
 * emailing logs. answer fills the latest dialog's text field and presses one of its buttons. The
 * After hook deletes the export file so each test starts without one.
 */
package com.talratec.smartcalllite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	/**
	 * The fixed path that export writes and import reads, as the toast texts show.
	 */
	private static final File EXPORT = new File("/sdcard/SmartCallHandler_3.db");

	@After
	public void removeExport() {
		// Removing it matters because the import item is enabled only while this file exists.
		EXPORT.delete();
	}

	private static mainscreen open() {
		return Robolectric.buildActivity(mainscreen.class).setup().get();
	}

	/** Types into the latest dialog's field and presses its button. */
	private static void answer(String text, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(button).performClick();
		// Idling runs whatever the button's handler posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aPasswordGuardsTheControlsUntilItIsEntered() {
		shadowOf(open()).clickMenuItem(mainscreen.SET_PASS_MENU_ITEM);
		// In the password dialog the negative button is the one that confirms the entry.
		answer("1234", AlertDialog.BUTTON_NEGATIVE);

		mainscreen screen = open();
		// Once a password is set, a freshly opened screen asks for it first.
		assertEquals("Enter Password", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		answer("0000", AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
		// A wrong entry shows a toast and leaves the controls disabled.
		assertFalse(screen.findViewById(R.id.button_addcallnumber).isEnabled());
		shadowOf(screen).clickMenuItem(mainscreen.SET_PASS_MENU_ITEM);
		answer("1234", AlertDialog.BUTTON_NEGATIVE);
		// Entering the right password through the menu enables the controls.
		assertTrue(screen.findViewById(R.id.button_addcallnumber).isEnabled());

		shadowOf(screen).clickMenuItem(mainscreen.SET_PASS_MENU_ITEM);
		// Setting an empty password clears it, so the next screen opens with its controls enabled.
		answer("", AlertDialog.BUTTON_NEGATIVE);
		assertTrue(open().findViewById(R.id.button_callblock_toggle).isEnabled());
	}

	@Test
	public void exportedRulesComeBackOnImport() {
		Store.rule("5551234", 2, 0);
		mainscreen screen = open();
		// Import is disabled while no export file exists.
		assertFalse(shadowOf(screen).getOptionsMenu().findItem(mainscreen.IMPORT_MENU_ITEM).isEnabled());

		shadowOf(screen).clickMenuItem(mainscreen.EXPORT_MENU_ITEM);
		assertEquals("exported databse to /sdcard/SmartCallHandler_3.db", ShadowToast.getTextOfLatestToast());
		// Deleting the rule after the export makes the import's restore visible: the count goes
		// from 0 back to 1.
		DatabaseInterface.deleteFromNumber("5551234", RuntimeEnvironment.getApplication());

		screen = open();
		assertTrue(shadowOf(screen).getOptionsMenu().findItem(mainscreen.IMPORT_MENU_ITEM).isEnabled());
		shadowOf(screen).clickMenuItem(mainscreen.IMPORT_MENU_ITEM);
		assertEquals("imported databse from /sdcard/SmartCallHandler_3.db", ShadowToast.getTextOfLatestToast());
		assertEquals(1, DatabaseInterface.getUserRecordCount(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void anImportThatCannotReadKeepsTheRules() {
		Store.rule("5551234", 2, 0);
		// Making a directory at the export path leaves nothing readable there, so the import fails
		// and the stored rule survives.
		EXPORT.mkdirs();
		shadowOf(open()).clickMenuItem(mainscreen.IMPORT_MENU_ITEM);
		assertEquals("Fail to import databse from /sdcard/SmartCallHandler_3.db", ShadowToast.getTextOfLatestToast());
		assertEquals(1, DatabaseInterface.getUserRecordCount(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void anUpgradeKeepsItsBackupInTheAppsOwnStorage() {
		File sdcardBackup = new File("/sdcard/SmartCallHandler.db");
		sdcardBackup.delete();
		File db = RuntimeEnvironment.getApplication().getDatabasePath("callblock.db");
		db.getParentFile().mkdirs();
		// A database left at version 2 gets upgraded the next time it is opened; the asserts show
		// the backup landing in the app's files directory and not on the sdcard.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(db, null);
		old.setVersion(2);
		old.close();

		Store.rule("5551234", 2, 0);
		assertFalse(sdcardBackup.exists());
		assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "SmartCallHandler.db").exists());
		assertEquals(1, DatabaseInterface.getUserRecordCount(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void exportThatCannotWriteSaysItFailed() {
		// A child directory makes the export path a non-empty directory, so writing there fails;
		// the child is deleted afterwards so the After hook can delete the now-empty directory.
		new File(EXPORT, "in-the-way").mkdirs();
		shadowOf(open()).clickMenuItem(mainscreen.EXPORT_MENU_ITEM);
		new File(EXPORT, "in-the-way").delete();
		assertEquals("Fail to export databse to /sdcard/SmartCallHandler_3.db", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutShowsTheVersion() {
		shadowOf(open()).clickMenuItem(mainscreen.ABOUT_ITEM);
		assertEquals("Version:1.0.6 8Aug10 Lite\n E-mail: support@mail.example",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void emailLogsSendsTheProblemWithTheLog() throws Exception {
		mainscreen screen = open();
		shadowOf(screen).clickMenuItem(mainscreen.EMAIL_MENU_ITEM);
		// The positive button sends the typed problem text.
		answer("calls are not blocked", AlertDialog.BUTTON_POSITIVE);

		Intent chooser = null;
		// The chooser is started asynchronously, so the loop polls for up to about 5 s (500 tries
		// of 10 ms), idling the looper each time.
		for (int i = 0; i < 500 && chooser == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			chooser = shadowOf(screen).getNextStartedActivity();
		}
		assertNotNull(chooser);
		// The progress dialog is dismissed by the time the chooser is started.
		assertFalse(screen.progressDialog.isShowing());
		// The chooser wraps the actual send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("support@mail.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Android Log: "));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Problem: calls are not blocked\r\n"));
	}
}
