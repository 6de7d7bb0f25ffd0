/*
 * Feeds the launched game real Android key, touch and accelerometer events, then reads the
 * canvas's per-callback lines to check what each J2ME callback received. Keys and touches go
 * through the activity's dispatch methods, so they reach the focused canvas. Touch gestures depend
 * on the event times that event builds from a shared downTime. Sensor readings go straight to the
 * registered listeners through Robolectric's SensorManager shadow. keyPreparse and onFling are
 * also called directly to check their mappings.
 */
package com.EVRITEC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.time.Duration;

import javax.microedition.lcdui.game.GameCanvas;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(MidletTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InputTest {

	/**
	 * The controller is kept so a test can drive the lifecycle, as destroyStopsTheAccelerometer
	 * does.
	 */
	private ActivityController<JJZSMidlet> game;
	private JJZSMidlet midlet;
	private JJZSGameCanvas canvas;
	/**
	 * Time of the last ACTION_DOWN built by event. Later events of the gesture carry it as their
	 * down time and are timed from it.
	 */
	private long downTime;

	@Before
	public void start() {
		game = StartGame.launch();
		midlet = game.get();
		// Read after launch, because each launch replaces JJZSMidlet.canvas.
		canvas = JJZSMidlet.canvas;
	}

	@Test
	public void keysReachTheCanvas() {
		// DPAD_UP shows code 1 and action 1 on press, and after release the key states still hold
		// 1.
		key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals("keyPressed 1 action 1", canvas.lines.get("keyPressed"));
		assertEquals("keyReleased 1 states 1", canvas.lines.get("keyReleased"));
		// Key 5 and the right soft key keep action 1 from the earlier UP, as they set no game
		// action of their own.
		key(KeyEvent.KEYCODE_5);
		assertEquals("keyPressed 53 action 1", canvas.lines.get("keyPressed"));
		key(KeyEvent.KEYCODE_SOFT_RIGHT);
		assertEquals("keyPressed 37 action 1", canvas.lines.get("keyPressed"));
	}

	@Test
	public void keyPreparseMapsEachKey() {
		int[][] map = { { KeyEvent.KEYCODE_STAR, 42 }, { KeyEvent.KEYCODE_POUND, 35 },
				{ KeyEvent.KEYCODE_DPAD_UP, 1 }, { KeyEvent.KEYCODE_DPAD_DOWN, 6 },
				{ KeyEvent.KEYCODE_DPAD_LEFT, 2 }, { KeyEvent.KEYCODE_DPAD_RIGHT, 5 },
				{ KeyEvent.KEYCODE_DPAD_CENTER, 8 }, { KeyEvent.KEYCODE_SOFT_LEFT, 36 },
				{ KeyEvent.KEYCODE_SOFT_RIGHT, 37 } };
		// Digit keys map in order: KEYCODE_0 plus n gives KEY_NUM0 plus n.
		for (int digit = 0; digit <= 9; digit++) {
			canvas.keyPreparse(KeyEvent.KEYCODE_0 + digit, null);
			assertEquals(GameCanvas.KEY_NUM0 + digit, canvas.getKeyStates());
		}
		// Each pair holds an Android key code and the key-state value the test expects for it.
		for (int[] pair : map) {
			canvas.keyPreparse(pair[0], null);
			assertEquals(pair[1], canvas.getKeyStates());
		}
		// Only the D-pad and its centre set the game action; an unmapped key changes nothing.
		canvas.keyPreparse(KeyEvent.KEYCODE_DPAD_LEFT, null);
		canvas.keyPreparse(KeyEvent.KEYCODE_7, null);
		canvas.keyPreparse(KeyEvent.KEYCODE_A, null);
		// The test passes 0 and expects LEFT, the action left by the last D-pad key. KEYCODE_7
		// changed only the key state, and KEYCODE_A changed neither.
		assertEquals(GameCanvas.LEFT, canvas.getGameAction(0));
		assertEquals(GameCanvas.KEY_NUM7, canvas.getKeyStates());
	}

	@Test
	public void touchReachesThePointerCallbacks() {
		// One finger goes down at 50,60 and moves to 55,70. A second finger presses and lifts at
		// 150,160, and then the first lifts at 55,70.
		touch(0, MotionEvent.ACTION_DOWN, 0, 50, 60);
		touch(10, MotionEvent.ACTION_MOVE, 0, 55, 70);
		touch(20, MotionEvent.ACTION_POINTER_2_DOWN, 0, 55, 70, 150, 160);
		touch(30, MotionEvent.ACTION_POINTER_2_UP, 0, 55, 70, 150, 160);
		touch(40, MotionEvent.ACTION_UP, 0, 55, 70);
		assertEquals("pointerPressed 50,60", canvas.lines.get("pointerPressed"));
		assertEquals("pointerMove 55,70", canvas.lines.get("pointerMove"));
		assertEquals("pointerMoveEX 50,60 to 55,70", canvas.lines.get("pointerMoveEX"));
		assertEquals("pointer2PressedEx 150,160", canvas.lines.get("pointer2PressedEx"));
		assertEquals("pointer2ReleasedEx 150,160", canvas.lines.get("pointer2ReleasedEx"));
		assertEquals("pointerReleased 55,70", canvas.lines.get("pointerReleased"));
	}

	@Test
	public void fingersAreReadByIndex() {
		// Three fingers, the first lifted: the other two keep their ids 1 and 2.
		touch(0, MotionEvent.ACTION_DOWN, 0, 10, 10);
		touch(10, MotionEvent.ACTION_POINTER_2_DOWN, 0, 10, 10, 20, 30);
		touch(20, MotionEvent.ACTION_POINTER_3_DOWN, 0, 10, 10, 20, 30, 40, 50);
		touch(30, MotionEvent.ACTION_POINTER_1_UP, 0, 10, 10, 20, 30, 40, 50);
		// After POINTER_1_UP the event lists ids 1 and 2. POINTER_2_UP lifts index 1, which is id
		// 2 at 40,50, not id 1 at 20,30.
		touch(40, MotionEvent.ACTION_MOVE, 1, 20, 30, 40, 50);
		touch(50, MotionEvent.ACTION_POINTER_2_UP, 1, 20, 30, 40, 50);
		assertEquals("pointer2ReleasedEx 40,50", canvas.lines.get("pointer2ReleasedEx"));
	}

	@Test
	public void gesturesReachFlingScrollAndLongPress() {
		// 100 px left and 40 px down within 20 ms must give a fling with direction 1,4 and a
		// negative x speed.
		touch(0, MotionEvent.ACTION_DOWN, 0, 200, 100);
		touch(10, MotionEvent.ACTION_MOVE, 0, 150, 120);
		touch(20, MotionEvent.ACTION_UP, 0, 100, 140);
		assertTrue(canvas.lines.get("pointerFling"), canvas.lines.get("pointerFling")
				.startsWith("pointerFling direction 1,4 speed -"));
		// Cleared so lines from the first gesture cannot satisfy the checks that follow.
		canvas.lines.clear();
		// 30 px over a whole second must scroll without flinging.
		touch(0, MotionEvent.ACTION_DOWN, 0, 100, 100);
		touch(1000, MotionEvent.ACTION_MOVE, 0, 100, 130);
		touch(2000, MotionEvent.ACTION_UP, 0, 100, 130);
		assertEquals("pointerScroll 100.0,100.0 to 100.0,130.0 by 0.0,-30.0",
				canvas.lines.get("pointerScroll"));
		assertNull(canvas.lines.get("pointerFling"));
		touch(0, MotionEvent.ACTION_DOWN, 0, 80, 90);
		// Moving the clock past the long-press timeout, with the finger still down, lets the
		// delayed long-press check run.
		shadowOf(Looper.getMainLooper()).idleFor(
				Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		assertTrue(canvas.lines.get("pointerLongPressed"),
				canvas.lines.get("pointerLongPressed").startsWith("pointerLongPressed 80.0,90.0 at "));
	}

	@Test
	public void flingDirectionsFollowTheEndPoint() {
		// Speeds are passed in directly. Ending right of and above the start gives 2,3.
		canvas.onFling(event(0, MotionEvent.ACTION_DOWN, 0, 100, 100),
				event(10, MotionEvent.ACTION_UP, 0, 160, 40), 900, -900);
		assertEquals("pointerFling direction 2,3 speed 900,-900", canvas.lines.get("pointerFling"));
		// A start and end that are the same point give direction 0,0.
		canvas.onFling(event(0, MotionEvent.ACTION_DOWN, 0, 100, 100),
				event(10, MotionEvent.ACTION_UP, 0, 100, 100), 0, 0);
		assertEquals("pointerFling direction 0,0 speed 0,0", canvas.lines.get("pointerFling"));
	}

	@Test
	public void tiltReachesTheSensorCallbacks() throws Exception {
		// y of -3.5 gives 1, 1.9 gives 0 and 3 gives 2, and the raw values pass through to
		// sensorXYZ.
		tilt(0, -3.5f, 9.8f);
		assertEquals("sensorLeftOrRight 1", canvas.lines.get("sensorLeftOrRight"));
		assertEquals("sensorXYZ 0.0,-3.5,9.8", canvas.lines.get("sensorXYZ"));
		tilt(0, 1.9f, 9.8f);
		assertEquals("sensorLeftOrRight 0", canvas.lines.get("sensorLeftOrRight"));
		tilt(0, 3, 9.8f);
		assertEquals("sensorLeftOrRight 2", canvas.lines.get("sensorLeftOrRight"));
	}

	@Test
	public void tiltBeyondTwoOnlyTurns() throws Exception {
		// Exactly -2 or 2 gives 0, with z at 0 as well.
		tilt(0, -2, 0);
		assertEquals("sensorLeftOrRight 0", canvas.lines.get("sensorLeftOrRight"));
		tilt(0, 2, 0);
		assertEquals("sensorLeftOrRight 0", canvas.lines.get("sensorLeftOrRight"));
	}

	@Test
	public void accelerationIsTheChangeSinceTheLastReading() throws Exception {
		// The first reading counts from zero; the second gives 1.5-1, 1-2 and 3-3.
		tilt(1, 2, 3);
		assertEquals("sensorAccXYZ 1.0,2.0,3.0", canvas.lines.get("sensorAccXYZ"));
		tilt(1.5f, 1, 3);
		assertEquals("sensorAccXYZ 0.5,-1.0,0.0", canvas.lines.get("sensorAccXYZ"));
	}

	private void key(int keyCode) {
		// The activity routes keys to the focused view, which is the canvas that startApp focuses.
		midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	private void touch(long after, int action, int firstId, float... xy) {
		midlet.dispatchTouchEvent(event(after, action, firstId, xy));
	}

	/** An event with a finger, ids from firstId, at each x, y pair; after ms since the down. */
	private MotionEvent event(long after, int action, int firstId, float... xy) {
		// Only ACTION_DOWN resets downTime, so each gesture must begin with one.
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = SystemClock.uptimeMillis();
		}
		// Each x,y pair is one pointer.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			// Ids run on from firstId, so firstId 1 with two pairs gives ids 1 and 2.
			properties[i].id = firstId + i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// The event time is downTime plus after. The trailing arguments are neutral: no meta state
		// or buttons, precision 1, and zero device, edge flags, source and flags.
		return MotionEvent.obtain(downTime, downTime + after, action, count, properties, coords,
				0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void destroyStopsTheAccelerometer() {
		SensorManager sensors = (SensorManager) midlet.getSystemService(Context.SENSOR_SERVICE);
		// The canvas listens to the accelerometer while running, and destroy must unregister it.
		assertTrue(shadowOf(sensors).hasListener(canvas));
		game.pause().stop().destroy();
		assertFalse(shadowOf(sensors).hasListener(canvas));
	}

	private void tilt(float x, float y, float z) throws InterruptedException {
		// GameCanvas drops a reading that comes in the same millisecond as the last one.
		Thread.sleep(2);
		SensorManager sensors = (SensorManager) midlet.getSystemService(Context.SENSOR_SERVICE);
		// The timestamp comes from elapsedRealtimeNanos, so the sleep above shows up in it.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { x, y, z }).setTimestamp(SystemClock.elapsedRealtimeNanos())
				.build());
	}
}
