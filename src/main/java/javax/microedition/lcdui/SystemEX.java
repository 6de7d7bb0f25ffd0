/*
 * Sends text, or an object's toString result, to the Android verbose log under one fixed tag; a
 * null object throws.
 */
package javax.microedition.lcdui;

import android.util.Log;

public class SystemEX {

    private static final String TAG = "J2meGame.com.Test";

    public static void println(String tips) {
        Log.v(TAG, tips);
    }

    public static void println(Object tips) {
        Log.v(TAG, tips.toString());
    }
}
