/*
 * Runs the game screen and records what reaches it. Field setup opens the JJZS store, then the
 * constructor makes sure record 1 exists, reads the bought flag from it and starts the opening
 * MIDI sound. Every input, sensor and purchase callback passes its values to show, which keeps one
 * line per callback name, logs it and repaints. paint draws the flag and then those lines. The
 * left soft key starts a purchase through SNSTools and SmsBilling, and the tests expect a paid
 * answer to end in buySnsOK, which writes 1 to record 1.
 */
package com.EVRITEC;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.SystemEX;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.AndroidPlayer;
import javax.microedition.media.MediaException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import sms.billing.SmsBilling;

/**
 * Stand-in for the game's play, which this source does not hold. It plays the opening sound,
 * keeps the purchase in record 1 of its store (1 = bought), buys on the left soft key, and shows
 * one line per callback with the values that reached it.
 */
public class JJZSGameCanvas extends GameCanvas {

	private static final String RMS_NAME = "JJZS";
	private static final int LINE_HEIGHT = 16;

	/**
	 * Keyed by callback name, so a repeated callback replaces its own line where it stands: lines
	 * keep the order in which each callback first fired, and there is never more than one per
	 * name.
	 */
	final Map<String, String> lines = new LinkedHashMap<String, String>();
	final SNSTools sns = new SNSTools(this);
	/**
	 * Field initializers run before the constructor body, so the store is open before it is
	 * checked. Opening it needs MIDlet.DEFAULT_ACTIVITY, which MIDlet.onCreate sets before
	 * startApp builds this canvas.
	 */
	final RecordStore rms = TOOL.open_rms(RMS_NAME);
	final AndroidPlayer music;
	boolean bought;
	private final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 12);

	public JJZSGameCanvas() {
		super(false);
		// An empty store gets one four-byte record holding 0, which becomes record 1, the bought
		// flag. A store that already has records is left alone, so a saved purchase survives a
		// restart.
		if (!TOOL.get_is_have_obj(rms)) {
			try {
				rms.addRecord(TOOL.int_to_byte(0), 0, 4);
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
		// Only a stored value of exactly 1 counts as bought.
		bought = TOOL.get_record(rms, 1) == 1;
		// MusicTest shows the raw resource is copied into a .music file in the cache dir and
		// played from there.
		music = new AndroidPlayer(getResources().openRawResource(R.raw.opening_sound), "audio/midi");
		try {
			music.start();
		} catch (MediaException e) {
			e.printStackTrace();
		}
		// This is the first logged line, "opening_sound state 400" in GameTest, where 400 is
		// Player.STARTED.
		show("opening_sound", "state " + music.getState());
	}

	/**
	 * Every callback here ends in this method: it builds "name values", replaces that name's line,
	 * logs it through SystemEX.println and asks for a repaint. The tests read lines to see what
	 * reached the canvas.
	 */
	void show(String callback, String values) {
		String line = callback + " " + values;
		lines.put(callback, line);
		SystemEX.println(line);
		repaint();
	}

	void buySnsOK() {
		// The flag is read back from the store rather than set directly, so the screen shows what
		// record 1 now holds.
		TOOL.write_record(rms, 1, 1);
		bought = TOOL.get_record(rms, 1) == 1;
		show("buySnsOK", "isSendMsgSuccess " + SNSTools.isSendMsgSuccess);
	}

	private void buy() {
		// SendingSns runs before the request. The answer is sorted into three results: PAID,
		// CANCELLED, and anything else, which counts as failed. SavedDataTest expects FAILED to
		// log buySnsFailed and CANCELLED to log buySnsCancel.
		sns.SendingSns();
		SmsBilling.request(result -> {
			if (result == SmsBilling.PAID) {
				sns.SnsResultOK();
			} else if (result == SmsBilling.CANCELLED) {
				sns.SnsResultCancel();
			} else {
				sns.SnsResultFailed();
			}
		});
	}

	/**
	 * Fills the whole view black, then writes white text. The flag goes at y 0 and each stored
	 * line goes 16 px lower than the one before; for example, the third line's top sits at 48.
	 * With the TOP anchor, y is the top of the text, so the 12-px font leaves a small gap between
	 * lines.
	 */
	protected void paint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0xFFFFFF);
		g.setFont(font);
		int y = 0;
		g.drawString(bought ? "bought" : "not bought", 0, y, Graphics.TOP | Graphics.LEFT);
		for (String line : lines.values()) {
			y += LINE_HEIGHT;
			g.drawString(line, 0, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	protected void keyPressed(int keyCode) {
		// InputTest shows getGameAction keeping the action of the last D-pad key: pressing 5 after
		// UP still shows action 1.
		show("keyPressed", keyCode + " action " + getGameAction(keyCode));
		// The purchase starts on the press itself, which is why SavedDataTest sends only a down
		// event.
		if (keyCode == SOFT_KEY_LEFT) {
			buy();
		}
	}

	protected void keyReleased(int keyCode) {
		// Key states keep the last mapped key after release: InputTest expects "keyReleased 1
		// states 1" after DPAD_UP.
		show("keyReleased", keyCode + " states " + getKeyStates());
	}

	protected void keyRepeated(int keyCode) {
		show("keyRepeated", "" + keyCode);
	}

	protected void pointerLongPressed(float x1, float y1, long downTime) {
		show("pointerLongPressed", x1 + "," + y1 + " at " + downTime);
	}

	protected void pointerScroll(float x1, float y1, float x2, float y2, float xSpeed,
			float ySpeed) {
		// In InputTest, a press at 100,100 followed by a move to 100,130 over a second logs "by
		// 0.0,-30.0".
		show("pointerScroll", x1 + "," + y1 + " to " + x2 + "," + y2 + " by " + xSpeed + ","
				+ ySpeed);
	}

	protected void pointerDragged(int dX, int dY) {
		show("pointerDragged", dX + "," + dY);
	}

	protected void pointerPressed(int x, int y) {
		show("pointerPressed", x + "," + y);
	}

	protected void pointerReleased(int x, int y) {
		show("pointerReleased", x + "," + y);
	}

	protected void pointerFling(float x1, float y1, float x2, float y2, float accXFlingSpeed,
			float accYFlingSpeed, boolean isZoomOut, boolean isZoomIn, byte XDirect,
			byte YDirect, boolean twoPointerFling, float[] x3, float[] y3, float[] x4,
			float[] y4) {
		// In the tests, the direction is derived from the start and end points. x is 1 when the
		// end lies left of the start, 2 when right and 0 when level; y is 3 when above, 4 when
		// below and 0 when level. Speeds are cut to int. For example, 100,100 to 160,40 logs
		// "direction 2,3 speed 900,-900".
		show("pointerFling", "direction " + XDirect + "," + YDirect + " speed "
				+ (int) accXFlingSpeed + "," + (int) accYFlingSpeed);
	}

	protected void pointerMove(int x, int y) {
		show("pointerMove", x + "," + y);
	}

	protected void pointerMoveEX(int startXEx, int startYEx, int x, int y) {
		// Pairs the point where the touch went down with the current point: 50,60 to 55,70 in
		// InputTest.
		show("pointerMoveEX", startXEx + "," + startYEx + " to " + x + "," + y);
	}

	protected void pointer1PressedEx(int x1, int y1) {
		show("pointer1PressedEx", x1 + "," + y1);
	}

	protected void pointer1ReleasedEx(int x1, int y1) {
		show("pointer1ReleasedEx", x1 + "," + y1);
	}

	protected void pointer2PressedEx(int x2, int y2) {
		show("pointer2PressedEx", x2 + "," + y2);
	}

	/**
	 * The second finger is taken by its index in the event, not by its id: fingersAreReadByIndex
	 * expects 40,50 after the first finger has lifted.
	 */
	protected void pointer2ReleasedEx(int x2, int y2) {
		show("pointer2ReleasedEx", x2 + "," + y2);
	}

	protected void sensorXYZ(float x, float y, float z) {
		show("sensorXYZ", x + "," + y + "," + z);
	}

	/**
	 * These values are the change since the previous reading. Readings of 1,2,3 and then 1.5,1,3
	 * log 0.5,-1.0,0.0.
	 */
	protected void sensorAccXYZ(float x, float y, float z) {
		show("sensorAccXYZ", x + "," + y + "," + z);
	}

	/**
	 * In InputTest, y of -3.5 gives 1 and y of 3 gives 2, while 1.9, -2 and 2 all give 0, so the
	 * value has to pass 2.
	 */
	protected void sensorLeftOrRight(byte leftOrRight) {
		show("sensorLeftOrRight", "" + leftOrRight);
	}
}
