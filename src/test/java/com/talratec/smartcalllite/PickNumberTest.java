/*
 * Covers AddEntry's three ways of filling the number field: a recent call, a received SMS and a
 * picked contact. pick clicks a button, checks which activity was requested, builds that screen
 * from the request intent, can tap its first row, and then hands the screen's result back to
 * AddEntry. Provider tables are registered with rows first so each screen has data to show.
 */
package com.talratec.smartcalllite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class PickNumberTest {

	/**
	 * JUnit makes a new test instance per test, so each test gets its own AddEntry.
	 */
	private final AddEntry entry = Robolectric.buildActivity(AddEntry.class).setup().get();

	private String number() {
		return ((EditText) entry.findViewById(R.id.number)).getText().toString();
	}

	/** Taps the button, then the list's first row in the screen it opens; hands the result back. */
	private ListView pick(int button, Class<? extends Activity> screenClass, boolean tap) {
		entry.findViewById(button).performClick();
		IntentForResult request = shadowOf(entry).getNextStartedActivityForResult();
		assertEquals(screenClass.getName(), request.intent.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(screenClass, request.intent).setup().get();
		// Idling lets the list bind its cursor rows before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = screen.findViewById(android.R.id.list);
		if (tap) {
			Store.tap(list, 0);
			// Passes the picked screen's result code and intent to AddEntry as if returning from
			// it.
			shadowOf(entry).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		}
		return list;
	}

	@Test
	public void aRecentCallFillsTheNumberWithoutSeparators() {
		// The call dated 2000 sorts first and carries the name "Bob"; the one dated 1000 has no
		// name.
		TableProvider.register("call_log")
				.table("calls", "_id INTEGER PRIMARY KEY, number TEXT, name TEXT, numberlabel TEXT, type INTEGER, date INTEGER")
				.row("calls", "number", "555-000-1111", "type", 2, "date", 1000)
				.row("calls", "number", "555-123-4567", "name", "Bob", "type", 3, "date", 2000);

		ListView list = pick(R.id.calllog, RecentCallLog.class, false);
		// Row 0 is the newest call, type 3 with the missed icon; row 1 is type 2 with the outgoing
		// icon and shows its number because it has no name.
		assertEquals("Bob", Store.row(list, 0, R.id.line1));
		assertEquals(R.drawable.ic_call_log_list_missed_call, Store.icon(list, 0, R.id.call_type_icon));
		assertEquals("555-000-1111", Store.row(list, 1, R.id.line1));
		assertEquals(R.drawable.ic_call_log_list_outgoing_call, Store.icon(list, 1, R.id.call_type_icon));

		pick(R.id.calllog, RecentCallLog.class, true);
		// Tapping row 0 returns "555-123-4567", and the field ends up holding it without dashes.
		assertEquals("5551234567", number());
	}

	@Test
	public void aReceivedSmsFillsItsSendersNumber() {
		TableProvider.register("sms").table("inbox", "_id INTEGER PRIMARY KEY, address TEXT, body TEXT, date INTEGER")
				.row("inbox", "address", "5550001111", "body", "older", "date", 1000)
				.row("inbox", "address", "+1 555 987 6543", "body", "newest", "date", 2000);

		ListView list = pick(R.id.fromsms, RecentSMSLog.class, true);
		assertEquals("newest", Store.row(list, 0, R.id.txtDisplayName));
		assertEquals("+1 555 987 6543", Store.row(list, 0, R.id.txtPhone));
		// The newest message's address "+1 555 987 6543" ends up in the field without spaces.
		assertEquals("+15559876543", number());
	}

	@Test
	public void aPickedContactFillsAllItsNumbers() {
		// Contact 7 has two phone rows and contact 8 one, so the result shows whether only the
		// picked contact's numbers are used.
		TableProvider.register("com.android.contacts")
				.table("contacts", "_id TEXT, display_name TEXT")
				.table("data/phones", "_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT, data2 INTEGER")
				.row("contacts", "_id", 7, "display_name", "Ann")
				.row("data/phones", "contact_id", 7, "data1", "555-1234", "data2", 2)
				.row("data/phones", "contact_id", 8, "data1", "555-8888", "data2", 2)
				.row("data/phones", "contact_id", 7, "data1", "(555) 999", "data2", 1);

		entry.findViewById(R.id.contact).performClick();
		IntentForResult request = shadowOf(entry).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, request.intent.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, request.intent.getData());
		// Simulates the contact picker returning contact 7's URI.
		shadowOf(entry).receiveResult(request.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		// Contact 7's numbers are joined with a comma, with separators removed: "555-1234" becomes
		// "5551234" and "(555) 999" becomes "555999"; contact 8's number is left out.
		assertEquals("5551234,555999", number());
	}
}
