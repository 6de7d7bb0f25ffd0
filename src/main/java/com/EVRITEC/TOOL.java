/*
 * Helpers that keep one int per RecordStore record as four big-endian bytes, and that open or
 * probe stores; errors are printed and swallowed, not thrown.
 */
package com.EVRITEC;

import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStore;

public class TOOL {

	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
			12);

	public static int get_record(RecordStore rms, int record) {
		byte[] b = new byte[4];

		try {
			// If reading fails, b stays the zeroed four-byte array, so the method returns 0.
			b = rms.getRecord(record);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("get record error" + record);
		}

		// Rebuilds the big-endian int written by int_to_byte; Math.abs then turns a stored -5 into
		// 5.
		int re = ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16)
				| ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
		re = Math.abs(re);
		return re;
	}

	public static void write_record(RecordStore rms, int value, int record) {
		try {
			// setRecord only overwrites an existing record id, so the record must already have
			// been added.
			rms.setRecord(record, int_to_byte(value), 0, 4);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static byte[] int_to_byte(int data) {
		byte[] bytes = new byte[4];
		bytes[0] = (byte) ((data >> 24) & 0xFF);
		bytes[1] = (byte) ((data >> 16) & 0xFF);
		bytes[2] = (byte) ((data >> 8) & 0xFF);
		bytes[3] = (byte) (data & 0xFF);
		return bytes;
	}

	public static boolean get_is_have_obj(RecordStore rs) {

		boolean is_have = true;
		try {
			// Id 1 is the first id a new store hands out, so its absence means nothing was saved
			// yet.
			rs.getRecord(1);
		} catch (Exception e) {
			is_have = false;
			System.out.println("rms have no obj");
		}
		return is_have;
	}

	public static RecordStore open_rms(String name) {
		RecordStore rs = null;
		// true when the store does not exist yet and has to be created
		boolean is_new = false;

		try {
			// Opening without create fails when the store is absent, which marks it as new.
			RecordStore.openRecordStore(name, false, RecordStore.AUTHMODE_ANY, false);
		} catch (Exception e) {
			is_new = true;
		}

		try {
			if (is_new) {
				rs = RecordStore.openRecordStore(name, true,
						RecordStore.AUTHMODE_ANY, false);
			} else {
				rs = RecordStore.openRecordStore(name, false,
						RecordStore.AUTHMODE_ANY, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("load rms error" + name);
		}
		return rs;

	}

}
