/*
 * Checks mainscreen's initial state and its toggles under Robolectric. The button labels carry the
 * counts of stored rules, blocked-call history rows and filtered SMS, and the lite dialog shows on
 * opening. Each of the call, private and unknown toggles writes its Config flag and shows its
 * setting button only while on, and a newly opened screen reads those flags back. text reads a
 * button's label and is shared with other tests.
 */
package com.talratec.smartcalllite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void opensWithCountsAndTheLiteDialog() {
		Store.rule("5551234", 2, 0);
		Store.rule("5559876", 3, 1);
		UserEntryListView blocked = new UserEntryListView();
		blocked.setNumber("5551234");
		blocked.mCallType = 2;
		// Writes one blocked-call history row, which gives the history count of 1.
		CallBroadcastReceiver.addEntryInDatabase(context, blocked);

		mainscreen screen = Robolectric.buildActivity(mainscreen.class).setup().get();

		assertEquals("Block number list (2)", text(screen, R.id.button_blocklist));
		assertEquals("Block call history (1)", text(screen, R.id.button_blochistory));
		assertEquals("Filtered SMS (0)", text(screen, R.id.button_smsblockhistory));
		AlertDialog lite = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(lite.isShowing());
		assertEquals("Upgread To Full version", shadowOf(lite).getTitle().toString());
	}

	@Test
	public void eachToggleStoresItsPreferenceAndShowsItsSettingWhileOn() {
		mainscreen screen = Robolectric.buildActivity(mainscreen.class).setup().get();
		// Each pair is a toggle and the setting button it shows or hides.
		int[][] toggles = {
				{ R.id.button_callblock_toggle, R.id.button_callblock_setting },
				{ R.id.button_privatecall_toggle, R.id.button_privatecall_setting },
				{ R.id.button_blockunknown_toggle, R.id.button_blockunknown_setting } };
		// Call block starts on, the private and unknown caller rules off.
		boolean[] initially = { true, false, false };
		// One click flips both the toggle and the setting button's visibility, which switches
		// between VISIBLE and INVISIBLE, never GONE.
		for (int i = 0; i < toggles.length; i++) {
			ToggleButton toggle = screen.findViewById(toggles[i][0]);
			View setting = screen.findViewById(toggles[i][1]);
			assertEquals(initially[i], toggle.isChecked());
			assertEquals(initially[i] ? View.VISIBLE : View.INVISIBLE, setting.getVisibility());
			toggle.performClick();
			assertEquals(!initially[i] ? View.VISIBLE : View.INVISIBLE, setting.getVisibility());
		}
		((ToggleButton) screen.findViewById(R.id.button_sms_toggle)).performClick();

		// One click each turned call blocking and SMS filtering off and the private and unknown
		// rules on.
		assertFalse(Config.isCallBlockFeatureEnable(context));
		assertFalse(Config.isSMSBlockfeatureEnable(context));
		assertTrue(Config.isPrivateCallBlockFeatureEnable(context));
		assertTrue(Config.isUnknownCallBlockFeatureEnable(context));

		// A newly opened screen takes its toggle states and setting visibility from the stored
		// Config values.
		mainscreen again = Robolectric.buildActivity(mainscreen.class).setup().get();
		assertFalse(((ToggleButton) again.findViewById(R.id.button_callblock_toggle)).isChecked());
		assertEquals(View.INVISIBLE, again.findViewById(R.id.button_callblock_setting).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.button_blockunknown_setting).getVisibility());
	}

	static String text(android.app.Activity activity, int id) {
		return ((Button) activity.findViewById(id)).getText().toString();
	}
}
