/*
 * Launches the game and checks start-up wiring, repaint clipping, setClip, font size and logging.
 * Drawing checks render into ARGB bitmaps and read pixels back. An untouched pixel is 0, the
 * canvas background is opaque black, and text is measured by counting rows that hold pure white.
 * NATIVE graphics mode makes Android drawing really fill those bitmaps.
 */
package com.EVRITEC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.SystemEX;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(MidletTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

	@Test
	public void startShowsTheCanvasFullScreen() {
		// Each launch builds a new canvas and replaces JJZSMidlet.canvas.
		JJZSMidlet midlet = StartGame.launch().get();
		assertSame(midlet, MIDlet.DEFAULT_MIDLET);
		assertSame(midlet, MIDlet.DEFAULT_ACTIVITY);
		DisplayMetrics metrics = midlet.getResources().getDisplayMetrics();
		assertEquals(metrics.widthPixels, MIDlet.screenWidth);
		assertEquals(metrics.heightPixels, MIDlet.screenHeight);
		ViewGroup content = midlet.findViewById(android.R.id.content);
		// startApp's setContentView makes the canvas the content view's only child.
		assertSame(JJZSMidlet.canvas, content.getChildAt(0));
		assertTrue(midlet.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertNull(midlet.getActionBar());
		assertNotEquals(0, midlet.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The opening sound is still playing once launch returns.
		assertTrue(JJZSMidlet.canvas.music.mp.isPlaying());
	}

	@Test
	public void drawingIsClippedToTheLastRepaintRectangle() {
		StartGame.launch();
		JJZSGameCanvas canvas = JJZSMidlet.canvas;
		// The next draw is limited to x 100 to 129 and y 200 to 239. Pixels 130,239 and 129,240
		// lie just outside and stay 0, and the text rows near y 0 fall outside too.
		canvas.repaint(100, 200, 30, 40);
		Bitmap part = draw(canvas);
		assertEquals(Color.BLACK, part.getPixel(100, 200));
		assertEquals(Color.BLACK, part.getPixel(129, 239));
		assertEquals(0, part.getPixel(130, 239));
		assertEquals(0, part.getPixel(129, 240));
		assertEquals("no line is written outside", 0, inkRows(part));
		// A full repaint drops the earlier rectangle, so the far corner is painted and the first
		// line of text appears.
		canvas.repaint();
		Bitmap whole = draw(canvas);
		assertEquals(Color.BLACK, whole.getPixel(canvas.getWidth() - 1, canvas.getHeight() - 1));
		assertTrue("the first line is written", inkRows(whole) > 0);
	}

	@Test
	public void setClipReplacesTheClip() {
		StartGame.launch();
		Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
		Graphics g = new Graphics(new android.graphics.Canvas(bitmap));
		// If the clips intersected, the squares at 0 to 9 and 20 to 29 would leave nothing to
		// fill. Black at 25,25 shows the second clip replaced the first, and 0 at 5,5 shows the
		// first clip is gone.
		g.setClip(0, 0, 10, 10);
		g.setClip(20, 20, 10, 10);
		// No setColor is needed here because a new Paint draws opaque black.
		g.fillRect(0, 0, 50, 50);
		assertEquals(Color.BLACK, bitmap.getPixel(25, 25));
		assertEquals(0, bitmap.getPixel(5, 5));
	}

	@Test
	public void fontSizeSetsTheTextHeight() {
		StartGame.launch();
		int small = inkRows(text(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 12)));
		int large = inkRows(text(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 24)));
		// The glyph must be taller than 5 rows and no taller than its size: 6 to 12 rows at size
		// 12 and 13 to 24 rows at size 24.
		assertTrue(small + " rows at 12", small > 5 && small <= 12);
		assertTrue(large + " rows at 24", large > 12 && large <= 24);
	}

	@Test
	public void callbacksAreLoggedUnderTheTag() {
		StartGame.launch();
		// The cast selects the Object form of println, which logs the Integer as "7".
		SystemEX.println((Object) Integer.valueOf(7));
		// Entry 0 is the constructor's opening-sound line, so the println above is entry 1; 400 is
		// Player.STARTED.
		assertEquals("opening_sound state 400",
				ShadowLog.getLogsForTag("J2meGame.com.Test").get(0).msg);
		assertEquals("7", ShadowLog.getLogsForTag("J2meGame.com.Test").get(1).msg);
	}

	private static Bitmap draw(JJZSGameCanvas canvas) {
		Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(),
				Bitmap.Config.ARGB_8888);
		// Drawing the view into a bitmap of its own size lets the test read every pixel.
		canvas.draw(new android.graphics.Canvas(bitmap));
		return bitmap;
	}

	private static Bitmap text(Font font) {
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		Graphics g = new Graphics(new android.graphics.Canvas(bitmap));
		g.setColor(0xFFFFFF);
		g.setFont(font);
		// The TOP anchor puts the glyph's top at y 0, so the whole "H" lands in the 40 by 40
		// bitmap; a baseline at 0 would put it above the bitmap.
		g.drawString("H", 0, 0, Graphics.TOP | Graphics.LEFT);
		return bitmap;
	}

	/** The rows holding white pixels. */
	private static int inkRows(Bitmap bitmap) {
		int rows = 0;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				// Only exact opaque white counts, so anti-aliased edge pixels are ignored, and the
				// break counts each row once.
				if (bitmap.getPixel(x, y) == Color.WHITE) {
					rows++;
					break;
				}
			}
		}
		return rows;
	}
}
