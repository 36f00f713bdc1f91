/*
 * Tests adding, limiting, modifying and deleting block rules, and the three setting screens
 * reached from the main screen. Stored rules are read back from the usermaster table as
 * "number,callType,smsType" strings. A setting screen is checked by choosing an option, pausing it
 * so the choice is stored in Config, then resuming it to see the choice shown again. add and
 * modify build AddEntry for a new number or for a stored one.
 */
package com.talratec.smartcalllite;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Types the number and presses the add/modify button.
	 */
	private static void add(AddEntry entry, String number) {
		((EditText) entry.findViewById(R.id.number)).setText(number);
		entry.findViewById(R.id.btn_add_enty).performClick();
	}

	@Test
	public void addStoresTheRuleOnceAndTheMainScreenCountsIt() throws Exception {
		ActivityController<mainscreen> main = Robolectric.buildActivity(mainscreen.class).setup();
		main.get().findViewById(R.id.button_addcallnumber).performClick();
		AddEntry entry = Store.<AddEntry>follow(main.get()).get();
		// Choosing silence and SMS block stores call type 3 and SMS type 1, as the final assertion
		// reads back.
		entry.findViewById(R.id.rb_silence).performClick();
		entry.findViewById(R.id.cb_smsblock).performClick();
		add(entry, "5551234");
		// A successful add finishes AddEntry.
		assertTrue(entry.isFinishing());
		// Pause and resume refresh the main screen's count label.
		main.pause().resume();
		assertEquals("Block number list (1)", MainScreenTest.text(main.get(), R.id.button_blocklist));

		add(Robolectric.buildActivity(AddEntry.class).setup().get(), "5551234");
		// A number that is already stored is rejected with a toast.
		assertEquals("Already Entry exist for \"5551234\"", ShadowToast.getTextOfLatestToast());
		add(Robolectric.buildActivity(AddEntry.class).setup().get(), "");
		// Neither the duplicate nor the empty number added a row, so only the first rule remains.
		assertEquals(asList("5551234,3,1"), Store.rows("usermaster", "_number", "_callblocktype", "_smsblocktype"));
	}

	@Test
	public void theLiteVersionStopsAtTwoRules() {
		Store.rule("5551111", 2, 0);
		Store.rule("5552222", 2, 0);
		mainscreen main = Robolectric.buildActivity(mainscreen.class).setup().get();
		// Clearing dialogs so the lite dialog shown at start-up is not taken for the one the click
		// opens.
		ShadowAlertDialog.reset();

		// With two rules already stored, the add button shows the upgrade dialog and does not
		// start AddEntry.
		main.findViewById(R.id.button_addcallnumber).performClick();

		AlertDialog lite = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Upgread To Full version", shadowOf(lite).getTitle().toString());
		assertNull(shadowOf(main).getNextStartedActivity());
		// The positive button starts a store-page intent.
		lite.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals("market://details?id=com.talratec.smartcall", market.getDataString());
		// The limit still holds after the upgrade dialog.
		main.findViewById(R.id.button_addcallnumber).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	private static AddEntry modify(String number) {
		// The "number" extra makes AddEntry load the stored rule for that number.
		return Robolectric.buildActivity(AddEntry.class, new Intent().putExtra("number", number)).setup().get();
	}

	@Test
	public void aStoredRuleCanBeModifiedAndDeleted() {
		Store.rule("5551234", 3, 1);
		AddEntry entry = modify("5551234");
		assertEquals("5551234", ((EditText) entry.findViewById(R.id.number)).getText().toString());
		// In modify mode the number is fixed, the button reads Modify and delete is enabled.
		assertFalse(entry.findViewById(R.id.number).isEnabled());
		assertEquals("Modify", ((android.widget.Button) entry.findViewById(R.id.btn_add_enty)).getText().toString());
		assertTrue(entry.findViewById(R.id.btn_del_enty).isEnabled());
		assertTrue(((RadioButton) entry.findViewById(R.id.rb_silence)).isChecked());
		assertTrue(((CheckBox) entry.findViewById(R.id.cb_smsblock)).isChecked());

		// Radio toggle stores call type 4 and SMS filter type 2; checking the filter unchecks SMS
		// block, so the two SMS options exclude each other.
		entry.findViewById(R.id.rb_radiotoggal).performClick();
		entry.findViewById(R.id.cb_smsfilter).performClick();
		assertFalse(((CompoundButton) entry.findViewById(R.id.cb_smsblock)).isChecked());
		entry.findViewById(R.id.btn_add_enty).performClick();
		assertEquals(asList("5551234,4,2"), Store.rows("usermaster", "_number", "_callblocktype", "_smsblocktype"));

		// A fresh modify screen for the same number deletes the rule, leaving none.
		modify("5551234").findViewById(R.id.btn_del_enty).performClick();
		assertEquals(0, DatabaseInterface.getUserRecordCount(context));
	}

	@Test
	public void eachSettingScreenStoresItsChoiceOnLeavingAndShowsItAgain() throws Exception {
		// Turning on the private and unknown rules first makes their setting buttons visible.
		Config.setBooleanValue(Config.PRIVATECALL_BLOCK_ENABLE_KEY, true, context);
		Config.setBooleanValue(Config.UNKNOWNCALL_BLOCK_ENABLE_KEY, true, context);
		mainscreen main = Robolectric.buildActivity(mainscreen.class).setup().get();
		int[] buttons = { R.id.button_callblock_setting, R.id.button_privatecall_setting, R.id.button_blockunknown_setting };
		String[] names = { "Block list", "Private/Blank Call", "Unknown Call" };
		String[] keys = { Config.CALLBLOCK_FEATURE_INT_KEY, Config.PRIVATECALL_BLOCK_INT_KEY, Config.UNKNOWNCALL_BLOCK_INT_KEY };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			ActivityController<MasterSetting> setting = Store.follow(main);
			// Each setting screen's title begins with its setting name.
			assertTrue(setting.get().getTitle().toString().startsWith(names[i]));
			// Only the block list can defer to the rule's own action, and does at first.
			CheckBox useRule = setting.get().findViewById(R.id.cb_use_user_setting);
			// Only the block-list screen starts with "use rule" checked, and its action radios are
			// disabled while it stays checked.
			assertEquals(i == 0, useRule.isChecked());
			assertEquals(useRule.isChecked(), !setting.get().findViewById(R.id.rb_silence_set).isEnabled());
			if (i == 0) {
				// Unchecking "use rule" lets the block-list screen take an action of its own.
				useRule.performClick();
			}
			setting.get().findViewById(R.id.rb_silence_set).performClick();
			// Pausing stores the choice; silence is stored as 3.
			setting.pause();
			assertEquals(3, Config.getIntValue(keys[i], context));
			setting.resume();
			assertTrue(((RadioButton) setting.get().findViewById(R.id.rb_silence_set)).isChecked());
		}

		main.findViewById(R.id.button_callblock_setting).performClick();
		ActivityController<MasterSetting> blockList = Store.follow(main);
		// Checking "use rule" again disables the radios, and on pause the stored value 0 means
		// each rule's own action applies.
		blockList.get().findViewById(R.id.cb_use_user_setting).performClick();
		assertFalse(blockList.get().findViewById(R.id.rb_silence_set).isEnabled());
		blockList.pause();
		assertEquals(0, Config.getCallBlockFeatureSet(context));

		// SMSFilter opened under the name "Unknown Call" shows that key's stored 3 (silence, from
		// the loop) and on pause stores radio toggle as 4 under the same key.
		ActivityController<SMSFilter> filter = Robolectric.buildActivity(SMSFilter.class,
				new Intent(context, SMSFilter.class).putExtra(MasterSetting.BUNDLE_NAME, "Unknown Call")).setup();
		assertTrue(((RadioButton) filter.get().findViewById(R.id.rb_silence_set)).isChecked());
		filter.get().findViewById(R.id.rb_radiotoggal_set).performClick();
		filter.pause();
		assertEquals(4, Config.getIntValue(Config.UNKNOWNCALL_BLOCK_INT_KEY, context));
	}
}
