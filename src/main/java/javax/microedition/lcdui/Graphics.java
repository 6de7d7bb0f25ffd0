/*
 * Draws J2ME shapes and text on an android.graphics.Canvas through one anti-aliased Paint. That
 * Paint carries the colour and font set here into every fillRect and drawString. The constructor's
 * save is the base that each setClip returns to.
 */
package javax.microedition.lcdui;

import android.graphics.Paint;

/**
 * J2ME drawing on an Android canvas. The canvas's state is saved here so that setClip can
 * replace the clip; the owner restores it after painting.
 */
public class Graphics {

    public static final int LEFT = 4;
    public static final int TOP = 16;

    public android.graphics.Canvas canvas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Graphics(android.graphics.Canvas canvas) {
        this.canvas = canvas;
        canvas.save();
    }

    public void setClip(int x, int y, int width, int height) {
        // Restoring drops the previous clip and saving again leaves a base for the next call, so
        // clips are replaced rather than intersected. setClip(0,0,10,10) followed by
        // setClip(20,20,10,10) leaves only the second clip.
        canvas.restore();
        canvas.save();
        canvas.clipRect(x, y, x + width, y + height);
    }

    public void setColor(int rgb) {
        // J2ME colours carry no alpha, so the top byte is forced to opaque: 0xFFFFFF becomes
        // opaque white.
        paint.setColor(0xFF000000 | rgb);
    }

    public void setFont(Font font) {
        paint.setTypeface(font.typeface);
        paint.setTextSize(font.size);
    }

    public void fillRect(int x, int y, int width, int height) {
        // The right and bottom edges lie at x+width and y+height, so fillRect(100,200,30,40)
        // covers x 100 to 129 and y 200 to 239.
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    /**
     * With TOP, y is the top of the text; otherwise it is the baseline. x is always the left edge.
     */
    public void drawString(String str, int x, int y, int anchor) {
        if ((anchor & TOP) != 0) {
            // Paint.ascent is negative, so subtracting it moves the baseline down by the ascent
            // and puts the top of the text at y.
            y -= paint.ascent();
        }
        canvas.drawText(str, x, y, paint);
    }
}
