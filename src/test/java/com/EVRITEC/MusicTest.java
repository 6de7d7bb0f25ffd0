/*
 * Checks AndroidPlayer through the opening sound that the canvas starts at launch, with
 * Robolectric's ShadowMediaPlayer behind music.mp. Playback moves only when play idles the main
 * looper for a span of fake time. The shadow's clip lasts 1000000 µs, as getDuration shows. Tests
 * cover the cached copy of the sound, stop and resume, media time, close, deallocate and loop
 * counts.
 */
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
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;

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
		// Exactly one .music file exists after launch.
		File[] files = midlet.getCacheDir().listFiles((dir, name) -> name.endsWith(".music"));
		assertEquals(1, files.length);
		byte[] sound = new byte[64];
		// The check assumes the resource fits in 64 bytes and that one read returns all of it.
		int length = midlet.getResources().openRawResource(R.raw.opening_sound).read(sound);
		assertArrayEquals(java.util.Arrays.copyOf(sound, length), Files.readAllBytes(files[0].toPath()));
	}

	@Test
	public void stopPausesStartResumesCloseDeletes() throws Exception {
		// A 300 ms play then stop must leave PREFETCHED and a media time of at least 300000 µs.
		assertEquals(Player.STARTED, music.getState());
		assertEquals(1000000, music.getDuration());
		play(300);
		music.stop();
		assertEquals(Player.PREFETCHED, music.getState());
		long paused = music.getMediaTime();
		assertTrue(paused >= 300000);
		// While stopped, more looper time neither resumes playback nor moves the media time.
		play(300);
		assertFalse(music.mp.isPlaying());
		assertEquals(paused, music.getMediaTime());
		// start resumes from the paused time rather than from 0.
		music.start();
		assertTrue(music.mp.isPlaying());
		assertEquals(paused, music.getMediaTime());
		// setMediaTime returns the time it set, and play(0) leaves that time in place.
		assertEquals(600000, music.setMediaTime(600000));
		play(0);
		assertEquals(600000, music.getMediaTime());
		// close ends the MediaPlayer and deletes the cache file.
		music.close();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music.mp).getState());
		assertEquals(0, midlet.getCacheDir().listFiles((dir, name) -> name.endsWith(".music")).length);
	}

	@Test
	public void deallocateThenStartOrClose() throws Exception {
		// EMULATE makes the shadow react to calls made in the wrong player state instead of
		// ignoring them, so deallocate, start and close must move through valid states.
		shadowOf(music.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		music.deallocate();
		assertFalse(music.mp.isPlaying());
		music.start();
		assertTrue(music.mp.isPlaying());
		music.deallocate();
		music.close();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music.mp).getState());
	}

	@Test
	public void loopCountPlaysThatManyTimes() throws Exception {
		// -1 loops without end: after 2500 ms of a 1000 ms clip it still plays.
		music.setLoopCount(-1);
		play(2500);
		assertTrue(music.mp.isPlaying());
		// With a count of 2 the clip still plays after one more second and has stopped after a
		// second after that.
		music.setLoopCount(2);
		play(1000);
		assertTrue(music.mp.isPlaying());
		play(1000);
		assertFalse(music.mp.isPlaying());
		// A device's prepare rewinds a stopped player; Robolectric's leaves it at the end.
		shadowOf(music.mp).setCurrentPosition(0);
		// The count of 2 survives the restart: a single pass lasts 1000 ms, so playing at 1500 ms
		// means it looped.
		music.start();
		play(1500);
		assertTrue(music.mp.isPlaying());
	}

	private static void play(long ms) {
		// Advances Robolectric's clock and runs the main-looper tasks due in that span, which
		// drives the shadow's playback and completion.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
