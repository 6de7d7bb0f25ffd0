package com.EVRITEC;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.microedition.media.AndroidPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletTestRunner.class)
public class MusicTest {

	private JJZSMidlet midlet;
	private AndroidPlayer music;

	@Before
	public void start() {
		midlet = StartGame.launch().get();
		music = JJZSMidlet.canvas.music;
	}

	@Test
	public void openingSoundPlaysFromItsCacheFile() throws Exception {
		assertTrue(music.mp.isPlaying());
		File[] files = midlet.getCacheDir().listFiles((dir, name) -> name.endsWith(".music"));
		assertEquals(1, files.length);
		byte[] sound = new byte[64];
		int length = midlet.getResources().openRawResource(R.raw.opening_sound).read(sound);
		assertArrayEquals(java.util.Arrays.copyOf(sound, length), Files.readAllBytes(files[0].toPath()));
	}

	@Test
	public void stopPausesStartResumesCloseDeletes() throws Exception {
		play(300);
		music.stop();
		long paused = music.getMediaTime();
		assertTrue(paused >= 300);
		play(300);
		assertFalse(music.mp.isPlaying());
		assertEquals(paused, music.getMediaTime());
		music.start();
		assertTrue(music.mp.isPlaying());
		assertEquals(paused, music.getMediaTime());
		music.close();
		assertEquals(0, midlet.getCacheDir().listFiles((dir, name) -> name.endsWith(".music")).length);
	}

	@Test
	public void loopCountMinusOneLoops() throws Exception {
		music.setLoopCount(-1);
		play(2500);
		assertTrue(music.mp.isPlaying());
	}

	private static void play(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
