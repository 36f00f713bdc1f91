/*
 * Drives CallBroadcastReceiver through Robolectric's telephony shadow and checks the rows it
 * writes to the call history table. Setup sends one phone-state broadcast so a listener gets
 * registered, then each test changes the call state and reads the history rows as "number,type"
 * strings. ring simulates a ringing call followed by a hang-up. The tests cover the decline action
 * (silenced ringer, logged row, call-log entry removed after a delay), listener reuse across
 * broadcasts, block-list matching and the setting that overrides it, the private and unknown
 * caller rules, and logging for actions 1 and 4.
 */
package com.talratec.smartcalllite;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CallBroadcastReceiverTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	private final TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

	@Before
	public void registerListener() {
		// Starts from the normal ringer so the silent-mode assertions see a real change.
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		// The broadcast makes the receiver register its phone-state listener; idling the looper
		// runs that pending work.
		context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void hangUp() {
		// Ends each test back in the idle state, so the listener's ring handling is finished.
		setState(TelephonyManager.CALL_STATE_IDLE, "");
	}

	private void setState(int state, String number) {
		shadowOf(telephony).setCallState(state, number);
		// Idling after each state change lets the listener's callbacks run on the main looper
		// before any assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Rings from the number, hangs up, and returns the history rows: number, call type. */
	private List<String> ring(String number) {
		setState(TelephonyManager.CALL_STATE_RINGING, number);
		setState(TelephonyManager.CALL_STATE_IDLE, "");
		// Rows accumulate across calls in a test, so each ring returns the whole history so far.
		return Store.rows("callhistory", "_number", "_blocktype");
	}

	@Test
	public void declinedCallIsEndedLoggedAndRemovedFromTheCallLog() {
		Store.rule("5551234567", 2, 0);
		// A missed-call entry for the same number, so the test can see the receiver delete it from
		// the call log.
		TableProvider calls = TableProvider.register("call_log")
				.table("calls", "_id INTEGER PRIMARY KEY, number TEXT, duration INTEGER, type INTEGER, date INTEGER, numbertype TEXT")
				.row("calls", "number", "5551234567", "duration", 0, "type", 3, "date", 1000);

		setState(TelephonyManager.CALL_STATE_RINGING, "5551234567");

		// While still ringing, action 2 has already silenced the ringer and logged the call.
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertEquals(asList("5551234567,2"), Store.rows("callhistory", "_number", "_blocktype"));
		// The call-log entry is removed only by delayed work; advancing the looper 2.5 s runs it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertEquals(0, calls.count("calls"));

		setState(TelephonyManager.CALL_STATE_IDLE, "");
		// Going back to idle restores the ringer mode that was set before the call.
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}

	@Test
	public void eachBroadcastLeavesOneListenerRegistered() {
		// Android hands each broadcast to a new receiver object.
		new CallBroadcastReceiver().onReceive(context, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		// Reads the shadow's private registration map; a second receiver object must not add a
		// second listener.
		Map<?, ?> listeners = ReflectionHelpers.getField(shadowOf(telephony), "phoneStateRegistrations");
		assertEquals(1, listeners.size());
		Store.rule("5551234567", 3, 0);
		// Exactly one row after the ring shows the call was handled once, not once per listener.
		assertEquals(asList("5551234567,3"), ring("5551234567"));
	}

	@Test
	public void blockListMatchesTheLastSevenDigitsAndTheSettingOverridesTheStoredAction() {
		Store.rule("5551234567", 2, 0);
		// "+15551234567" still matches the rule stored as "5551234567", and the row keeps the
		// caller's own form.
		assertEquals(asList("+15551234567,2"), ring("+15551234567"));

		// The block-list setting of 3 replaces the rule's own 2, so the new row carries 3 while
		// the earlier row is unchanged.
		Config.setIntValue(Config.CALLBLOCK_FEATURE_INT_KEY, 3, context);
		assertEquals(asList("+15551234567,2", "5551234567,3"), ring("5551234567"));

		Config.setBooleanValue(Config.CALLBLOCK_FEATURE_ENABLE_KEY, false, context);
		// With call blocking switched off, no new row is written and the count stays at 2.
		assertEquals(2, ring("5551234567").size());
	}

	@Test
	public void hiddenCallersFollowThePrivateRuleOnlyWhileItIsOn() {
		// With the private rule off, a hidden caller is let through and nothing is logged.
		assertEquals(emptyList(), ring("PRIVATE"));

		Config.setBooleanValue(Config.PRIVATECALL_BLOCK_ENABLE_KEY, true, context);
		Config.setIntValue(Config.PRIVATECALL_BLOCK_INT_KEY, 3, context);
		ring("PRIVATE");
		// Both "PRIVATE" and an empty number count as hidden callers, and each is logged with the
		// private action 3.
		assertEquals(asList("PRIVATE,3", ",3"), ring(""));
	}

	@Test
	public void callersInNoContactFollowTheUnknownRuleAndOthersRingOn() {
		TableProvider.register("com.android.contacts").table("phone_lookup", "_id TEXT, display_name TEXT")
				.row("phone_lookup", "_id", "5550001111", "display_name", "Ann");

		// The unknown-caller rule is still off, so a number found in no contact rings normally.
		setState(TelephonyManager.CALL_STATE_RINGING, "5559990000");
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertEquals(emptyList(), ring("5559990000"));

		Config.setBooleanValue(Config.UNKNOWNCALL_BLOCK_ENABLE_KEY, true, context);
		Config.setIntValue(Config.UNKNOWNCALL_BLOCK_INT_KEY, 2, context);
		// A number found in contacts is not handled, while one found in none gets the unknown
		// action 2.
		assertEquals(emptyList(), ring("5550001111"));
		assertEquals(asList("5559990000,2"), ring("5559990000"));
	}

	@Test
	public void answerAndEndAndRadioToggleWriteTheirRowToo() {
		// Actions 1 and 4 (answer-and-end and radio toggle) write a history row each, just as
		// decline does.
		Store.rule("5551111111", 1, 0);
		Store.rule("5552222222", 4, 0);
		ring("5551111111");
		assertEquals(asList("5551111111,1", "5552222222,4"), ring("5552222222"));
	}
}
