/*
 * Starts the game by building the canvas full screen, making it the activity's view and focus, and
 * passing the three purchase results on to it.
 */
package com.EVRITEC;

import javax.microedition.midlet.MIDlet;

public class JJZSMidlet extends MIDlet {

	/**
	 * Set anew by each startApp; the static purchase methods need it to be set already.
	 */
	static JJZSGameCanvas canvas;

	protected void startApp() {
		canvas = new JJZSGameCanvas();
		canvas.setFullScreenMode(true);
		setContentView(canvas);
		// Keys go to the focused view.
		canvas.requestFocus();
	}

	public static void buySnsOK() {
		canvas.buySnsOK();
	}

	public static void buySnsFailed() {
		canvas.show("buySnsFailed", "isSendMsgSuccess " + SNSTools.isSendMsgSuccess);
	}

	public static void buySnsCancel() {
		canvas.show("buySnsCancel", "isSendMsgSuccess " + SNSTools.isSendMsgSuccess);
	}
}
