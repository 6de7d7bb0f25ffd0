/*
 * Holds an Android typeface and a text size, which Graphics.setFont copies into its Paint.
 */
package javax.microedition.lcdui;

import android.graphics.Typeface;

/**
 * A font for Graphics.drawString: a typeface and a text size in pixels.
 */
public class Font {

    public static final int FACE_SYSTEM = 0;
    public static final int STYLE_PLAIN = 0;

    final Typeface typeface;
    final int size;

    private Font(Typeface typeface, int size) {
        this.typeface = typeface;
        this.size = size;
    }

    /**
     * The style bits (plain 0, bold 1, italic 2) are those of Typeface.
     */
    public static Font getFont(int face, int style, int size) {
        // Each call builds a new Font. The size passes straight to Paint.setTextSize, so GameTest
        // expects a 12-point "H" to span at most 12 pixel rows.
        return new Font(Typeface.defaultFromStyle(style), size);
    }
}
