/*
 * Makes a J2ME canvas an Android View that subclasses draw through paint. The J2ME constructor
 * ties the view to the running MIDlet, and the other constructors are Android's own.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import javax.microedition.midlet.MIDlet;

/**
 * A screen that the MIDlet draws itself, shown as an Android view.
 */
public abstract class Canvas extends View {

    public Canvas(boolean suppressKeyEvents) {
        // The view's context is MIDlet.DEFAULT_MIDLET, so this constructor works only after
        // MIDlet.onCreate has set it.
        super(MIDlet.DEFAULT_MIDLET);
        // Keys reach a view only through focus, which a view in touch mode takes only with this.
        setFocusableInTouchMode(true);
    }

    /**
     * These inflation constructors skip setFocusableInTouchMode, so such a canvas takes focus in
     * touch mode only if its attributes ask for it.
     */
    public Canvas(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Canvas(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Canvas(Context context) {
        super(context);
    }

    protected abstract void paint(Graphics g);
}
