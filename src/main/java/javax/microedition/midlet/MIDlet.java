/*
 * Connects Android's activity lifecycle to the J2ME entry point: subclasses supply startApp, and
 * other classes reach the activity and screen through the public statics. These statics are
 * shared, so the most recently created MIDlet replaces them.
 */
package javax.microedition.midlet;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * The MIDlet as an Android activity: onCreate publishes the activity and the screen size to the
 * lcdui and media classes, then starts the MIDlet.
 */
public abstract class MIDlet extends Activity {

    public static MIDlet DEFAULT_MIDLET;
    public static Activity DEFAULT_ACTIVITY;
    public static int screenWidth;
    public static int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Canvas uses the first field as its view context and RecordStore uses the second for its
        // files dir, so both must be set before startApp builds anything.
        DEFAULT_MIDLET = this;
        DEFAULT_ACTIVITY = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Screen size is in pixels, straight from the display metrics, as GameTest checks.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // startApp runs last, once every static is in place.
        startApp();
    }

    protected abstract void startApp();
}
