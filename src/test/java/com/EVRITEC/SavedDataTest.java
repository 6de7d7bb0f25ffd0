/*
 * Checks that purchase results and store contents persist correctly. A left soft key press buys,
 * and SmsBilling.answerForTest picks the billing answer. A paid answer must write 1 to record 1
 * and survive a relaunch, while failed or cancelled answers leave 0. The tests also cover how TOOL
 * reads and writes records, and how RecordStore rejects missing stores and records.
 */
package com.EVRITEC;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.KeyEvent;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import sms.billing.SmsBilling;

@RunWith(MidletTestRunner.class)
public class SavedDataTest {

	@After
	public void unpaid() {
		// The answer is static, so it is reset to FAILED after every test to stop a PAID answer
		// reaching the next one.
		SmsBilling.answerForTest(SmsBilling.FAILED);
	}

	@Test
	public void unpaidPurchaseIsNotKept() {
		JJZSMidlet midlet = StartGame.launch().get();
		// The answer is FAILED at this point, so the press must log buySnsFailed with
		// isSendMsgSuccess false.
		buy(midlet);
		assertEquals("buySnsFailed isSendMsgSuccess false", JJZSMidlet.canvas.lines.get("buySnsFailed"));
		SmsBilling.answerForTest(SmsBilling.CANCELLED);
		buy(midlet);
		assertEquals("buySnsCancel isSendMsgSuccess false", JJZSMidlet.canvas.lines.get("buySnsCancel"));
		// Neither answer changes the flag or record 1, which still holds 0.
		assertFalse(JJZSMidlet.canvas.bought);
		assertEquals(0, TOOL.get_record(JJZSMidlet.canvas.rms, 1));
	}

	@Test
	public void paidPurchaseIsKeptAcrossARestart() {
		ActivityController<JJZSMidlet> first = StartGame.launch();
		// No purchase is saved when this test starts.
		assertFalse(JJZSMidlet.canvas.bought);
		SmsBilling.answerForTest(SmsBilling.PAID);
		buy(first.get());
		assertEquals("buySnsOK isSendMsgSuccess true", JJZSMidlet.canvas.lines.get("buySnsOK"));
		// The activity is destroyed and then relaunched; the new canvas reads the store again and
		// finds 1 in record 1.
		first.pause().stop().destroy();
		StartGame.launch();
		assertTrue(JJZSMidlet.canvas.bought);
		assertEquals(1, TOOL.get_record(JJZSMidlet.canvas.rms, 1));
	}

	@Test
	public void toolReadsAndOpensStores() throws Exception {
		StartGame.launch();
		RecordStore rs = TOOL.open_rms("rules");
		// A new store has no records, and get_record answers 0 for a missing record.
		assertFalse(TOOL.get_is_have_obj(rs));
		assertEquals(0, TOOL.get_record(rs, 1));
		// addRecord on an empty store returns id 1.
		assertEquals(1, rs.addRecord(TOOL.int_to_byte(300), 0, 4));
		assertTrue(TOOL.get_is_have_obj(rs));
		// int_to_byte writes big-endian: 300 is 1*256+44.
		assertArrayEquals(new byte[] { 0, 0, 1, 44 }, rs.getRecord(1));
		// The value comes before the record id. A freshly opened store sees the write, because
		// every change goes to the file.
		TOOL.write_record(rs, 0x01020304, 1);
		assertEquals(0x01020304, TOOL.get_record(TOOL.open_rms("rules"), 1));
	}

	@Test
	public void recordStoreRefusesWhatIsMissing() throws Exception {
		StartGame.launch();
		try {
			// Without createIfNecessary a missing file is refused.
			RecordStore.openRecordStore("missing", false, RecordStore.AUTHMODE_ANY, false);
			fail("opened a missing store");
		} catch (RecordStoreNotFoundException expected) {
		}
		// Creating the store gives it a count of 0, so record 1 is out of range for setRecord.
		RecordStore rs = RecordStore.openRecordStore("missing", true, RecordStore.AUTHMODE_ANY, false);
		try {
			rs.setRecord(1, new byte[4], 0, 4);
			fail("set a missing record");
		} catch (InvalidRecordIDException expected) {
		}
	}

	private static void buy(JJZSMidlet midlet) {
		// A down event alone is enough, because keyPressed starts the purchase.
		midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SOFT_LEFT));
	}
}
