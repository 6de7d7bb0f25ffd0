/*
 * Builds JJZSMidlet through Robolectric's full lifecycle and returns its controller, then renders
 * the window to a PNG file. launch() must register the accelerometer and the media info before
 * setup(), because setup() runs the activity's creation callbacks at once. It then drains the main
 * looper. start() depends on that layout pass for the view's size.
 */
package com.EVRITEC;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/**
 * Starts the game under Robolectric and writes its screen to target/screen.png. It does the
 * host's part only: an accelerometer for the sensor service, and media info for MediaPlayer's
 * shadow. Kept out of the test run; the README gives its command. The tests start the game
 * through launch() too.
 */
@RunWith(MidletTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {

	static ActivityController<JJZSMidlet> launch() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		// Added before setup() so the sensor is already listed when the activity's lifecycle
		// callbacks run.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Every data source reports a 1000 ms duration and a 0 ms preparation delay, so prepare
		// completes immediately.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityController<JJZSMidlet> controller = Robolectric.buildActivity(JJZSMidlet.class)
				.setup();
		// Runs work that setup() posted to the main looper, so the screen reflects it before
		// anyone draws.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	@Test
	public void start() throws Exception {
		View screen = launch().get().getWindow().getDecorView();
		// Width and height come from the layout done in launch(); a zero size makes createBitmap
		// throw IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory, and the target folder must
		// exist or FileOutputStream throws.
		File png = new File("target/screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + png);
	}
}
