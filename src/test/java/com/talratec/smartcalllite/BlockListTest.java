/*
 * Checks the block-list screen end to end under Robolectric. With two stored rules and a contacts
 * row naming one of the numbers, opening the list from the main screen shows both numbers with
 * their icons and fills in the contact name. Tapping the first row opens AddEntry in modify mode;
 * after its delete, resuming the list leaves a single row. The expected icons follow the rule
 * types: call type 2 gives ic_decline and SMS type 1 nosmsicon, while call type 3 gives
 * ic_sound_off and SMS type 0 no image.
 */
package com.talratec.smartcalllite;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BlockListTest {

	@Test
	public void listsEveryRuleAndATapOpensItToModifyOrDelete() throws Exception {
		TableProvider.register("com.android.contacts").table("phone_lookup", "_id TEXT, display_name TEXT")
				.row("phone_lookup", "_id", "5551234", "display_name", "Ann");
		Store.rule("5551234", 2, 1);
		Store.rule("5559876", 3, 0);
		mainscreen main = Robolectric.buildActivity(mainscreen.class).setup().get();
		main.findViewById(R.id.button_blocklist).performClick();
		ActivityController<smartcall> screen = Store.follow(main);

		// Waits for two rows and the name "Ann", since names are filled in later by a background
		// thread.
		ListView list = Store.awaitList(screen.get(), 2, R.id.bottomtext, "Ann");
		assertEquals("5551234", Store.row(list, 0, R.id.toptext));
		assertEquals(R.drawable.ic_decline, Store.icon(list, 0, R.id.callicon));
		assertEquals(R.drawable.nosmsicon, Store.icon(list, 0, R.id.smsicon));
		assertEquals("5559876", Store.row(list, 1, R.id.toptext));
		assertEquals(R.drawable.ic_sound_off, Store.icon(list, 1, R.id.callicon));
		assertEquals(0, Store.icon(list, 1, R.id.smsicon));

		Store.tap(list, 0);
		AddEntry entry = Store.<AddEntry>follow(screen.get()).get();
		assertEquals("Modify", MainScreenTest.text(entry, R.id.btn_add_enty));
		entry.findViewById(R.id.btn_del_enty).performClick();

		// Pause and resume run onResume, which reloads the rules, so the deleted rule drops out;
		// the one left has no contact, hence the empty name.
		screen.pause().resume();
		list = Store.awaitList(screen.get(), 1, R.id.bottomtext, "");
		assertEquals("5559876", Store.row(list, 0, R.id.toptext));
	}
}
