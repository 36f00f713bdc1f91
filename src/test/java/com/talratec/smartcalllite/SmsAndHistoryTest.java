/*
 * Tests the app's SMS filtering and its two history screens end to end under Robolectric. Incoming
 * messages are built as raw PDUs and broadcast as the system would send them. Rules and history
 * rows are written straight into the app's database through Store. Device providers are replaced
 * by TableProvider tables so the app reads a fake inbox and contact names. The history screens are
 * reached by tapping the main screen's buttons, then their lists and Delete-all menus are checked.
 */
package com.talratec.smartcalllite;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateUtils;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmsAndHistoryTest {

	/**
	 * Robolectric gives each test a fresh application, so rules and history rows inserted by one
	 * test are not seen by the next.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/** A GSM SMS-DELIVER pdu with a UCS-2 text, as the radio hands it on. */
	static byte[] pdu(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		String digits = from.replace("+", "");
		pdu.write(0x00); // no service centre
		pdu.write(0x04); // SMS-DELIVER
		// The address length counts digits, not bytes, and leaves out the '+'.
		pdu.write(digits.length());
		// 0x91 marks an international number, so a leading '+' travels in the type byte rather
		// than in the digits.
		pdu.write(from.startsWith("+") ? 0x91 : 0x81);
		String padded = digits.length() % 2 == 0 ? digits : digits + "F";
		for (int i = 0; i < padded.length(); i += 2) {
			// Each digit pair is swapped into one byte, low nibble first. For example "12" becomes
			// 0x21, and odd "555" is padded to "555F", giving 0x55 then 0xF5.
			pdu.write(Character.digit(padded.charAt(i + 1), 16) << 4 | Character.digit(padded.charAt(i), 16));
		}
		pdu.write(0x00); // protocol
		pdu.write(0x08); // UCS-2
		pdu.writeBytes(new byte[] { 0x62, 0x21, 0x31, 0x21, 0x43, 0x65, 0x00 });
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		// UCS-2 length counts octets, so "meet at 5" writes 18. write keeps only the low eight
		// bits of the value.
		pdu.write(body.length);
		pdu.writeBytes(body);
		return pdu.toByteArray();
	}

	private void receive(String from, String text) {
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] { pdu(from, text) });
		context.sendBroadcast(intent);
		// Advancing the main looper by 2.5 seconds runs work the receiver posts with a delay, so
		// the asserts see its finished result.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
	}

	@Test
	public void blockedSendersSmsIsLoggedAndDeletedFromTheInbox() {
		// The rule holds the number without "+1", yet the asserts expect it to match the sender
		// "+15551234567".
		Store.rule("5551234567", 0, 1);
		TableProvider sms = TableProvider.register("sms")
				.table("inbox", "_id INTEGER PRIMARY KEY, address TEXT, body TEXT, date INTEGER")
				.row("inbox", "address", "+15551234567", "body", "win a prize", "date", 1)
				.row("inbox", "address", "5550001111", "body", "hello", "date", 2);

		receive("+15551234567", "win a prize");

		assertEquals(asList("+15551234567,0,1"), Store.rows("callhistory", "_number", "_blocktype", "_smsblocktype"));
		assertEquals(emptyList(), Store.rows("smshistory", "_text"));
		// Two inbox rows were seeded, so a count of one means exactly one message was deleted.
		assertEquals(1, sms.count("inbox"));
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void filteredSmsKeepsItsTextAndOnlyStoredSendersCountWhileTheToggleIsOn() {
		Store.rule("5551234567", 0, 2);
		// The sender has no rule, so this message must leave no trace in either history table.
		receive("5550001111", "not stored");
		receive("5551234567", "meet at 5");
		assertEquals(asList("5551234567,meet at 5"), Store.rows("smshistory", "_number", "_text"));

		// Once the toggle is off, "again" must add no SMS history row, and call history keeps only
		// the row from "meet at 5".
		Config.setBooleanValue(Config.SMSBLOCK_FEATURE_ENABLE_KEY, false, context);
		receive("5551234567", "again");
		assertEquals(1, Store.rows("smshistory", "_text").size());
		assertEquals(asList("5551234567,0,2"), Store.rows("callhistory", "_number", "_blocktype", "_smsblocktype"));
	}

	private static void history(String number, long time, int callType, int smsType) {
		Store.insert("callhistory", "_number", number, "time", time, "_blocktype", callType, "_smsblocktype", smsType);
	}

	private static Activity open(int button) throws ClassNotFoundException {
		mainscreen screen = Robolectric.buildActivity(mainscreen.class).setup().get();
		screen.findViewById(button).performClick();
		// Store.follow builds whatever activity the button click started, reading it from the
		// intent the main screen recorded.
		return Store.follow(screen).get();
	}

	@Test
	public void callHistoryListsNewestFirstAndDeleteAllEmptiesTheScreen() throws Exception {
		TableProvider.register("com.android.contacts").table("phone_lookup", "_id TEXT, display_name TEXT")
				.row("phone_lookup", "_id", "5550001111", "display_name", "Ann");
		long now = System.currentTimeMillis();
		long twoHoursAgo = now - 2 * DateUtils.HOUR_IN_MILLIS;
		long threeDaysAgo = now - 3 * DateUtils.DAY_IN_MILLIS;
		// Rows are inserted out of time order, so the expected order below comes from sorting by
		// time, not insertion.
		history("5552222222", threeDaysAgo, 0, 1);
		history("5550001111", now, 2, 0);
		history("5553333333", twoHoursAgo, 3, 0);

		Activity screen = open(R.id.button_blochistory);
		// The contact name is filled in after the list appears, so the wait lasts until row 0
		// shows "Ann" from the fake phone_lookup table.
		ListView list = Store.awaitList(screen, 3, R.id.bottomtext, "Ann");

		assertEquals("5550001111", Store.row(list, 0, R.id.toptext));
		// Either 0 or 1 minute is accepted because the clock may pass a minute boundary between
		// insert and render.
		assertTrue(Store.row(list, 0, R.id.datetext).matches("[01] mins ago"));
		assertEquals(R.drawable.ic_decline, Store.icon(list, 0, R.id.callhisicon));
		assertEquals("5553333333", Store.row(list, 1, R.id.toptext));
		// If the test runs before 2 a.m., two hours back falls on the previous day and a full date
		// is expected instead.
		assertEquals(today(twoHoursAgo) ? "2 hour ago" : dateTime(twoHoursAgo), Store.row(list, 1, R.id.datetext));
		assertEquals(R.drawable.ic_cell_tower, Store.icon(list, 1, R.id.callhisicon));
		assertEquals(dateTime(threeDaysAgo), Store.row(list, 2, R.id.datetext));
		assertEquals(R.drawable.nosmsicon, Store.icon(list, 2, R.id.callhisicon));

		shadowOf(screen).clickMenuItem(CallHistoryView.DELETE_ALL_MENU);
		// With count 0 the name check is skipped, so the id 0 and null name are never used.
		Store.awaitList(screen, 0, 0, null);
		assertEquals(0, DatabaseInterface.getCallHistoryCount(context));
	}

	private static boolean today(long time) {
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		// Only the day of month is compared, which is enough to tell today from yesterday for a
		// time two hours back.
		return then.get(Calendar.DATE) == Calendar.getInstance().get(Calendar.DATE);
	}

	private static String dateTime(long time) {
		return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(new Date(time));
	}

	@Test
	public void filteredSmsListShowsTextAndSenderAndDeleteAllClosesIt() throws Exception {
		Store.rule("5551234567", 0, 2);
		receive("5551234567", "meet at 5");

		Activity screen = open(R.id.button_smsblockhistory);
		ListView list = screen.findViewById(android.R.id.list);
		// Idling lets the list adapter load the stored message before its rows are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("meet at 5", Store.row(list, 0, R.id.txtDisplayName));
		assertEquals("5551234567", Store.row(list, 0, R.id.txtPhone));

		shadowOf(screen).clickMenuItem(BlockedSMSLog.CLEARALL_ITEM);
		// Clear-all is expected to close the screen as well as empty the table.
		assertTrue(screen.isFinishing());
		assertEquals(0, DatabaseInterface.getSmsHistoryCount(context));
	}
}
