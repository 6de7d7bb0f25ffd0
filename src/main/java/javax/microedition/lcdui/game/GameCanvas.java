/*
 * Adapts an Android view into a J2ME-style game canvas. Android key codes become the class's
 * virtual key values, touches and gestures go to abstract pointer callbacks, and accelerometer
 * readings become a left or right tilt plus per-reading deltas. Key state lives in keyActual and
 * keyAction: keyPreparse updates them, then the key callbacks and getters read them. Drawing goes
 * through repaint, which records an optional clip rectangle and posts an invalidate, and then
 * onDraw, which wraps the Android canvas in a Graphics and calls paint. Gesture direction, fling
 * speed and the sensor objects are static, so every instance shares them.
 */
package javax.microedition.lcdui.game;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * 游戏画布类。 可实现传感器监听，手势监听，触摸事件处理。
 * 
 */
public abstract class GameCanvas extends Canvas implements GestureDetector.OnGestureListener,
		View.OnTouchListener, SensorEventListener {

	/**
	 * 上方向键虚拟按键。
	 */
	public static final int UP = 1;
	/**
	 * 下方向键虚拟按键。
	 */
	public static final int DOWN = 6;
	/**
	 * 左方向键虚拟按键。
	 */
	public static final int LEFT = 2;
	/**
	 * 右方向键虚拟按键。
	 */
	public static final int RIGHT = 5;
	/**
	 * 射击方向键虚拟按键。
	 */
	public static final int FIRE = 8;
	/**
	 * "A"键虚拟按键。
	 */
	public static final int GAME_A = 9;
	/**
	 * "B"键虚拟按键。
	 */
	public static final int GAME_B = 10;
	/**
	 * "C"键虚拟按键。
	 */
	public static final int GAME_C = 11;
	/**
	 * "D"键虚拟按键。
	 */
	public static final int GAME_D = 12;
	/**
	 * "*"键虚拟按键。
	 */
	public static final int KEY_STAR = 42;
	/**
	 * "#"键虚拟按键。
	 */
	public static final int KEY_POUND = 35;
	/**
	 * "0"键虚拟按键。
	 */
	public static final int KEY_NUM0 = 48;
	/**
	 * "1"键虚拟按键。
	 */
	public static final int KEY_NUM1 = 49;
	/**
	 * "2"键虚拟按键。
	 */
	public static final int KEY_NUM2 = 50;
	/**
	 * "3"键虚拟按键。
	 */
	public static final int KEY_NUM3 = 51;
	/**
	 * "4"键虚拟按键。
	 */
	public static final int KEY_NUM4 = 52;
	/**
	 * "5"键虚拟按键。
	 */
	public static final int KEY_NUM5 = 53;
	/**
	 * "6"键虚拟按键。
	 */
	public static final int KEY_NUM6 = 54;
	/**
	 * "7"键虚拟按键。
	 */
	public static final int KEY_NUM7 = 55;
	/**
	 * "8"键虚拟按键。
	 */
	public static final int KEY_NUM8 = 56;
	/**
	 * "9"键虚拟按键。
	 */
	public static final int KEY_NUM9 = 57;

	/**
	 * 左软键虚拟按键。
	 * 
	 */
	public static final int SOFT_KEY_LEFT = 36;
	/**
	 * 右软键虚拟按键。
	 */
	public static final int SOFT_KEY_RIGHT = 37;

	static final int SHAKE_THRESHOLD = 800;
	/**
	 * 传感器数据读取的最小间隔（毫秒）
	 */
	static final int CHECK_TIME = 0;

	/**
	 * 横向放置值
	 */
	public final byte XDIRECT_STOP = 0;

	/**
	 * Horizontal values are 0 to 2 and vertical values are 0, 3 and 4, so the two axes share only
	 * the stop value; onFling and onSensorChanged copy these instance constants into bytes.
	 */
	public final byte XDIRECT_LEFT = 1;

	public final byte XDIRECT_RIGHT = 2;
	/**
	 * 竖向放置值
	 */
	public final byte YDIRECT_STOP = 0;

	public final byte YDIRECT_UP = 3;

	public final byte YDIRECT_DOWN = 4;

	/**
	 * 播放器是否缩放
	 */
	public static boolean isZoomIn = false;
	public static boolean isZoomOut = false;

	/**
	 * X方向和Y方向初始化运动趋势
	 */
	public static byte movXDirect = 0;
	/**
	 * Set by each onFling from the XDIRECT_ and YDIRECT_ constants, passed on to pointerFling, and
	 * shared by all instances.
	 */
	public static byte movYDirect = 0;
	public static float accXFlingSpeed = 0; // X方向上的初速度
	public static float accYFlingSpeed = 0; // Y方向上的初速度
	public static double zoomStartDistance = 0; // 在缩放中，第一根手指和第二根手指的开始距离
	public static double zoomDistanceNow = 0; // 在缩放中，第一根手指和第二根手指的当前距离
	/**
	 * Down position of the latest ACTION_DOWN, kept so each later ACTION_MOVE can report
	 * pointerMoveEX relative to it.
	 */
	int startXEx; // 手指滑动的开始X
	int startYEx;
	/** 最后听到的事件发生时间 */
	long lastUpdate;
	// 感应器
	public static Sensor sensor = null;
	public static SensorManager sensorMgr = null;

	/**
	 * Latest accelerometer reading. last_x, last_y and last_z hold the previous one and start at
	 * zero, so the first delta passed to sensorAccXYZ equals the first reading itself.
	 */
	float x, y, z;

	float last_x, last_y, last_z;

	/** 游戏屏幕按键缓存变量。 */
	public int keyActual = 0;
	/** 游戏手机按键缓存变量。 */
	public int keyAction = 0;

	public boolean isEvent = false;

	/**
	 * 构造方法。
	 * @param suppressKeyEvents 是否打开游戏屏幕按键功能。
	 */
	public GameCanvas(boolean suppressKeyEvents) {
		// Only this constructor sets up gestures, touch and the accelerometer. The other three
		// leave gd null and register no touch listener, which is why the attach and detach hooks
		// check gd.
		super(suppressKeyEvents);
		this.setFocusable(true);
		// Sizes the view from the MIDlet's screen size, the same values that getWidthEX and
		// getHeightEX return.
		this.setMeasuredDimension(MIDlet.screenWidth, MIDlet.screenHeight);

		// The detector calls back into this object's onDown, onScroll, onFling and onLongPress,
		// and it is fed from onTouch.
		gd = new GestureDetector(this);
		gd.setIsLongpressEnabled(true);

		this.setLongClickable(true);
		this.setOnTouchListener(this);
		// 获得传感
		sensorMgr = (SensorManager) MIDlet.DEFAULT_MIDLET
				.getSystemService(Context.SENSOR_SERVICE);// 传感系统
		// Stored in static fields, so constructing another GameCanvas replaces the manager and
		// sensor that every instance uses.
		sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		sensorMgr.registerListener(this, sensor,
				SensorManager.SENSOR_DELAY_GAME);
	}

	public GameCanvas(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GameCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GameCanvas(Context context) {
		super(context);
	}

	Graphics gameGraphics = null;

	boolean isDrawPartArea = false;
	int partAreaX = 0;
	int partAreaY = 0;
	int partAreaWidth = 0;
	int partAreaHeight = 0;

	@Override
	protected void onDraw(android.graphics.Canvas canvas) {
		// gameGraphics is cleared at the end of each draw, so this branch builds a new Graphics
		// around the canvas unless the field was set in between.
		if (gameGraphics == null)
			gameGraphics = new Graphics(canvas);
		else
			gameGraphics.canvas = canvas;
		// Set by the four-argument repaint and cleared only by the no-argument one, so a partial
		// repaint clips every later draw until a full repaint is requested.
		if (isDrawPartArea) {
			gameGraphics.setClip(partAreaX, partAreaY, partAreaWidth,
					partAreaHeight);
		}
		paint(gameGraphics);
		gameGraphics.canvas.restore();
		gameGraphics = null;
	}

	/**
	 * 按键处理预处理。
	 * @param keyCode 安卓键码。
	 * @param event 安卓键盘事件。为了更详细的键盘判断信息。
	 */
	public void keyPreparse(int keyCode, KeyEvent event) {
		// 默认处理
		if (keyCode == KeyEvent.KEYCODE_0)
			keyActual = KEY_NUM0;
		else if (keyCode == KeyEvent.KEYCODE_1)
			keyActual = KEY_NUM1;
		else if (keyCode == KeyEvent.KEYCODE_2)
			keyActual = KEY_NUM2;
		else if (keyCode == KeyEvent.KEYCODE_3)
			keyActual = KEY_NUM3;
		else if (keyCode == KeyEvent.KEYCODE_4)
			keyActual = KEY_NUM4;
		else if (keyCode == KeyEvent.KEYCODE_5)
			keyActual = KEY_NUM5;
		else if (keyCode == KeyEvent.KEYCODE_6)
			keyActual = KEY_NUM6;
		else if (keyCode == KeyEvent.KEYCODE_7)
			keyActual = KEY_NUM7;
		else if (keyCode == KeyEvent.KEYCODE_8)
			keyActual = KEY_NUM8;
		else if (keyCode == KeyEvent.KEYCODE_9)
			keyActual = KEY_NUM9;
		else if (keyCode == KeyEvent.KEYCODE_POUND)
			keyActual = KEY_POUND;
		else if (keyCode == KeyEvent.KEYCODE_STAR)
			keyActual = KEY_STAR;
		else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			// Only the D-pad keys and its centre write keyAction; digits, star, pound and the soft
			// keys change keyActual alone. For example, pressing KEYCODE_DPAD_UP and then
			// KEYCODE_5 leaves keyActual at 53 while getGameAction still returns UP (1).
			keyActual = UP;
			keyAction = UP;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			keyActual = DOWN;
			keyAction = DOWN;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			keyActual = LEFT;
			keyAction = LEFT;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			keyActual = RIGHT;
			keyAction = RIGHT;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			keyActual = FIRE;
			keyAction = FIRE;
		} else if (keyCode == KeyEvent.KEYCODE_SOFT_LEFT) {
			// 左软键
			keyActual = SOFT_KEY_LEFT;
		} else if (keyCode == KeyEvent.KEYCODE_SOFT_RIGHT)// 右软键
		{
			// Any other key code changes neither field, so the caller sees the values left by the
			// previous mapped key.
			keyActual = SOFT_KEY_RIGHT;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Each key is translated first and then reported as keyActual. Returning true marks every
		// key event as handled, including keys that keyPreparse does not map.
		keyPreparse(keyCode, event);
		keyPressed(keyActual);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Release goes through the same mapping, so releasing an unmapped key reports whatever key
		// value was last stored.
		keyPreparse(keyCode, event);
		keyReleased(keyActual);
		return true;
	}

	/**
	 * 获得虚拟按键。 默认返回最新的安卓按键对应的虚拟按键。可以重写。
	 * 
	 * @param keyCode
	 *            安卓的按键。
	 * @return 返回虚拟的j2me按键。
	 * 
	 * 
	 */
	public int getGameAction(int keyCode) {
		// The keyCode argument is ignored. The result is the last direction or fire key seen by
		// keyPreparse, or 0 before any such key.
		return keyAction;
	}

	/**
	 * 获得按键集合。 和getGameAction相反，默认返回的是屏幕上最近刚刚按个的按键，不是按键对应的虚拟按键。可以重写。
	 * 
	 * @return 返回最新的按下的按键值。
	 * 
	 */
	public int getKeyStates() {

		return keyActual;
	}

	protected int getWidthEX() {

		return MIDlet.screenWidth;
	}

	protected int getHeightEX() {
		return MIDlet.screenHeight;
	}

	private GestureDetector gd;

	public void repaint() {
		isDrawPartArea = false;
		// Clears any clip left by a partial repaint, then asks for a redraw; postInvalidate may be
		// called from outside the UI thread.
		postInvalidate();
	}

	public void repaint(int x, int y, int width, int height) {
		this.partAreaX = x;
		this.partAreaY = y;
		this.partAreaWidth = width;
		this.partAreaHeight = height;
		// The rectangle is applied with setClip in the next onDraw. A later call overwrites it
		// rather than merging the two areas.
		isDrawPartArea = true;
		postInvalidate();
	}

	public void setFullScreenMode(boolean isFull) {

		if (isFull) {
			// requestWindowFeature must run before the activity's content view is set, so this
			// call has to come early. Passing false changes nothing.
			MIDlet.DEFAULT_MIDLET.requestWindowFeature(Window.FEATURE_NO_TITLE);
			MIDlet.DEFAULT_MIDLET.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN); // 去掉信息栏
		}
	}

	public void serviceRepaints() {

	}

	// ------------------以下为GestureDetector的OnGestureListener手势识别回调
	// 按下触屏
	public boolean onDown(MotionEvent e) {
		// Returning true from onDown lets the GestureDetector go on to report scroll, fling and
		// long-press for the rest of the gesture.
		return true;
	}

	// 长按触屏
	public void onLongPress(MotionEvent e) {
		pointerLongPressed(e.getX(), e.getY(), e.getEventTime());
	}

	// 滚动
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// e1 is the gesture's down event and e2 the current one. distanceX and distanceY are the
		// distances moved since the previous scroll callback, and they are passed on as the speed
		// arguments.
		pointerScroll(e1.getX(), e1.getY(), e2.getX(), e2.getY(), distanceX,
				distanceY);
		return true;
	}

	// 抬起触屏
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

	// 轻微触屏和触屏
	public void onShowPress(MotionEvent e) {

	}

	// 当拖动手指松开时 进行手势
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		accXFlingSpeed = velocityX; // 保存X方向上的初速度
		accYFlingSpeed = velocityY; // 保存Y方向上的初速度
		
		float x1 = e1.getX();
		float y1 = e1.getY();
		float x2 = e2.getX();
		float y2 = e2.getY();

		// The direction comes from the end point minus the start point. For example, x1 = 100 and
		// x2 = 40 gives LEFT. Equal values give the stop value.
		if (x2 - x1 > 0) {
			movXDirect = XDIRECT_RIGHT;
		} else if (x2 - x1 < 0) {
			movXDirect = XDIRECT_LEFT;
		} else {
			movXDirect = XDIRECT_STOP;
		}
		if (y2 - y1 < 0) {
			movYDirect = YDIRECT_UP;
		} else if (y2 - y1 > 0) {
			movYDirect = YDIRECT_DOWN;
		} else {
			movYDirect = YDIRECT_STOP;
		}

		// This is a one-finger fling: twoPointerFling is false and the four coordinate arrays are
		// null, which implementations must accept. The zoom flags are passed as they stand in the
		// static fields.
		pointerFling(x1, y1, x2, y2, accXFlingSpeed, accYFlingSpeed, isZoomOut,
				isZoomIn, movXDirect, movYDirect, false, null, null, null,
				null);
		return true;
	}

	protected abstract void keyPressed(int keyCode);

	protected abstract void keyReleased(int keyCode);

	protected abstract void keyRepeated(int keyCode);

	/**
	 * 指点名，手机停留在某处时。
	 * 
	 * @param downTime
	 *            事件发生的时间。
	 */
	protected abstract void pointerLongPressed(float x1, float y1, long downTime);

	/**
	 * 指点名，手机滚动中时。
	 * 
	 * @param x1
	 *            起始点X。
	 * @param y1
	 *            起始点Y。
	 * @param x2
	 *            终点X
	 * @param y2
	 *            终点Y
	 * @param xSpeed
	 *            X方向滚动距离
	 * @param ySpeed
	 *            Y方向滚动距离
	 */
	protected abstract void pointerScroll(float x1, float y1, float x2,
			float y2, float xSpeed, float ySpeed);

	/**
	 * 指点名，手机拖动中时。
	 * 
	 * @param dX
	 *            拖动点的X坐标。
	 * @param dY
	 *            拖动点的Y坐标。
	 */
	protected abstract void pointerDragged(int dX, int dY);

	/**
	 * 指点名，手机按下时。
	 * 
	 * @param x
	 *            Gets the x-coordinate of the event.
	 * @param y
	 *            Gets the y-coordinate of the event.
	 * 
	 */
	protected abstract void pointerPressed(int x, int y);

	/**
	 * 指点名，手机释放按下时。
	 * 
	 * @param x
	 *            Gets the x-coordinate of the event.
	 * @param y
	 *            Gets the y-coordinate of the event.
	 * 
	 */
	protected abstract void pointerReleased(int x, int y);

	protected abstract void pointerFling(float x1, float y1, float x2,
			float y2, float accXFlingSpeed, float accYFlingSpeed,
			boolean isZoomOut, boolean isZoomIn, byte XDirect, byte YDirect,
			boolean twoPointerFling, float[] x3, float[] y3, float[] x4,
			float[] y4);

	protected abstract void pointerMove(int x, int y);

	// 按下后移动时调用，带上按下时的起始点
	protected abstract void pointerMoveEX(int startXEx, int startYEx, int x,
			int y);

	// 第一根手指按下
	protected abstract void pointer1PressedEx(int x1, int y1);

	// 第一根手指抬起：
	protected abstract void pointer1ReleasedEx(int x1, int y1);

	// 第二根手指按下
	protected abstract void pointer2PressedEx(int x2, int y2);

	// 第二根手指抬起：
	protected abstract void pointer2ReleasedEx(int x2, int y2);

	// 感应器返回数值
	protected abstract void sensorXYZ(float x, float y, float z);

	protected abstract void sensorAccXYZ(float x, float y, float z);

	protected abstract void sensorLeftOrRight(byte leftOrRight);

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float touchX = event.getX();
		float touchY = event.getY();
		// These are filled only when at least two pointers are present, because index 1 exists
		// only then.
		int pointer1x = 0;
		int pointer1y = 0;
		int pointer2x = 0;
		int pointer2y = 0;
		if (event.getPointerCount() >= 2) {
			pointer1x = (int) event.getX(0);
			pointer1y = (int) event.getY(0);
			pointer2x = (int) event.getX(1);
			pointer2y = (int) event.getY(1);
		}
		try {
			// getAction keeps the pointer-index bits, so the POINTER_1 and POINTER_2 cases each
			// match only that pointer slot. Actions for other slots, and cancel, reach no
			// callback.
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP: // 抬起
				pointerReleased((int) touchX, (int) touchY);
				break;

			case MotionEvent.ACTION_POINTER_1_DOWN:
				pointer1PressedEx(pointer1x, pointer1y);
				break;

			case MotionEvent.ACTION_POINTER_1_UP:
				pointer1ReleasedEx(pointer1x, pointer1y);
				break;

			case MotionEvent.ACTION_POINTER_2_DOWN:
				pointer2PressedEx(pointer2x, pointer2y);
				break;
			case MotionEvent.ACTION_POINTER_2_UP:
				pointer2ReleasedEx(pointer2x, pointer2y);
				break;

			case MotionEvent.ACTION_DOWN:
				// The start point is kept for the pointerMoveEX calls of the moves that follow.
				startXEx = (int) touchX;
				startYEx = (int) touchY;
				if (event.getPointerCount() == 1) {
					pointerPressed((int) touchX, (int) touchY);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Each move reports the absolute point, and also the point together with the down
				// position through pointerMoveEX. With several fingers down, touchX and touchY
				// belong to pointer index 0.
				pointerMove((int) touchX, (int) touchY);
				pointerMoveEX(startXEx, startYEx, (int) touchX,
						(int) touchY);
			}
		} catch (Exception e) {
			// Exceptions thrown by the callbacks are printed and swallowed, so the gesture
			// detector below still receives the event.
			e.printStackTrace();
		}

		// The detector's result becomes the listener's result. Because onDown returns true, the
		// down is reported as handled and the rest of the gesture keeps arriving.
		return gd.onTouchEvent(event);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// While the touch listener returns true, the view does not call this method for those
		// events. Returning true here consumes any event that does reach it, without the default
		// View handling.
		return true;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor == null)
			return;

		// The constructor registers only the accelerometer, but magnetic field readings would also
		// be accepted on this path.
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER
				|| event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {

			// With CHECK_TIME at 0, a reading is dropped only when it arrives in the same
			// millisecond as the last accepted one, or earlier. lastUpdate starts at 0, so the
			// first reading passes.
			long curTime = System.currentTimeMillis();
			// 距上次读取数据超过CHECK_TIME毫秒时才处理新的数据
			if ((curTime - lastUpdate) > CHECK_TIME) {
				lastUpdate = curTime;

				x = event.values[SensorManager.DATA_X];
				y = event.values[SensorManager.DATA_Y];
				z = event.values[SensorManager.DATA_Z];

				byte leftOrRight = XDIRECT_STOP;

				// Tilt is judged from the y axis with a dead zone of 2: y = -3.5 gives
				// XDIRECT_LEFT, y = 1.0 gives XDIRECT_STOP and y = 2.5 gives XDIRECT_RIGHT.
				if (y < -2) {
					leftOrRight = XDIRECT_LEFT;
				} else if (y > 2) {
					leftOrRight = XDIRECT_RIGHT;
				} else {
					leftOrRight = XDIRECT_STOP;
				}

				// The three callbacks run in this order for each accepted reading: tilt direction,
				// raw values, then the change since the last reading. For example, a previous x of
				// 1.0 and a new x of 3.0 passes 2.0 to sensorAccXYZ.
				sensorLeftOrRight(leftOrRight);
				sensorXYZ(x, y, z);
				// The change since the previous reading, which then becomes the last one.
				sensorAccXYZ(x - last_x, y - last_y, z - last_z);
				last_x = x;
				last_y = y;
				last_z = z;
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registering again is ignored while the constructor's registration stands; after a
		// detach it starts the accelerometer again.
		if (gd != null)
			sensorMgr.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onDetachedFromWindow() {
		// unregisterListener with only the listener removes it from every sensor, so no readings
		// reach a canvas that has left its window.
		super.onDetachedFromWindow();
		// The canvas has left its window, at the latest when the activity is destroyed.
		if (gd != null)
			sensorMgr.unregisterListener(this);
	}
}
