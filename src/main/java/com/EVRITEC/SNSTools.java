/*
 * Relays an SMS purchase outcome to JJZSMidlet and keeps success in a static flag, which
 * SendingSns clears before each send.
 */
package com.EVRITEC;

public class SNSTools {
	JJZSGameCanvas jjgm;
	public static boolean isSendMsgSuccess = false;

	public SNSTools(JJZSGameCanvas jjgm) {
		this.jjgm = jjgm;
	}

	public void SendingSns() {
		isSendMsgSuccess = false;
	}

	public void SnsResultOK() {
		isSendMsgSuccess = true;
		JJZSMidlet.buySnsOK();
	}

	public void SnsResultFailed() {
		JJZSMidlet.buySnsFailed();
	}

	public void SnsResultCancel() {
		JJZSMidlet.buySnsCancel();
	}

}
