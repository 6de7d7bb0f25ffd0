/*
 * Adapts an Android MediaPlayer to the Player interface. A stream is first copied to a temporary
 * cache file, or a file stream is used directly, and then prepared. Playback calls are mapped onto
 * MediaPlayer: start prepares and starts, stop pauses, deallocate stops, and close releases the
 * player and deletes the cache file. Loop counts are kept by registering this object as the
 * completion listener. Every method works on mp, which is created only by the public constructors.
 */
package javax.microedition.media;

import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public class AndroidPlayer implements Player,
        MediaPlayer.OnCompletionListener {

    /**
     * Static counter shared by all instances, giving each cache file a distinct prefix starting at
     * 100.
     */
    private static int num = 100;
    private HashMap<Integer, Integer> soundPoolMap;
    public int streamVolume;
    /**
     * wantLoopCount is set by setLoopCount, and loopCount counts completed plays in onCompletion.
     */
    private int wantLoopCount = 0, loopCount = 0;
    public SoundPool sp = null;
    private Vector listeners = new Vector();
    public MediaPlayer mp;
    private String contentType;
    /**
     * The cache file holding the copied stream; it stays null for the FileInputStream constructor,
     * so close checks it.
     */
    private File f;

    protected AndroidPlayer() {
    }

    public AndroidPlayer(FileInputStream fis) {
        this();
        mp = new MediaPlayer();
        try {
            mp.setDataSource(fis.getFD());
            mp.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public AndroidPlayer(InputStream inputStream, String type) {
        this();

        try {
            type.endsWith("audio/midi");
            contentType = type;

            // Copy the stream into a temporary cache file for MediaPlayer
            f = File.createTempFile(num++ + "", ".music",
                    MIDlet.DEFAULT_ACTIVITY.getCacheDir());
            FileOutputStream fos = new FileOutputStream(f);

            final byte[] b = new byte[32768];

            int add = 0;
            // Copies in 32 KB chunks until read returns -1; for example, a 70000-byte stream is
            // written as 32768, 32768 and 4464 bytes.
            while ((add = inputStream.read(b)) > 0) {
                fos.write(b, 0, add);
            }
            fos.close();
            f.deleteOnExit();

            mp = new MediaPlayer();
            FileInputStream fis = new FileInputStream(f);
            mp.setDataSource(fis.getFD());
            // The descriptor can be closed once setDataSource has returned, so prepare still
            // works.
            fis.close();
            mp.prepare();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void addPlayerListener(PlayerListener listener) {
        listeners.add(listener);
        // Registering here also turns on loop handling in onCompletion.
        mp.setOnCompletionListener(this);
    }

    public void close() {
        mp.stop();
        mp.release();
        if (f != null)
            f.delete();
    }

    public void deallocate() {
        // Stopped, the media player is prepared again by the next start; close releases it.
        mp.stop();
    }

    public String getContentType() {
        return contentType;
    }

    public Control getControl(String controlType) {
        return null;
    }

    public Control[] getControls() {
        return null;
    }

    public long getDuration() {
        // MediaPlayer counts milliseconds, a Player microseconds.
        return mp.getDuration() < 0 ? TIME_UNKNOWN : mp.getDuration() * 1000L;
    }

    public long getMediaTime() {
        return mp.getCurrentPosition() * 1000L;
    }

    public int getState() {
        int state = STARTED;
        if (!mp.isPlaying()) {
            // Not playing, at position 0, with a known positive duration: the player is treated as
            // realized.
            if (mp.getDuration() > 0 && mp.getCurrentPosition() == 0)
                state = REALIZED;
            else if (mp.getCurrentPosition() <= 0)
                state = mp.getDuration() >= 0 && !mp.isPlaying() ? UNREALIZED
                        : mp.getDuration() <= 0 ? CLOSED : PREFETCHED;
            else
                state = PREFETCHED;
        }
        return state;
    }

    /**
     * Plays the sound again until it has played wantLoopCount times, then stops and resets the
     * count for the next start.
     */
    public void onCompletion(MediaPlayer player) {
        // With wantLoopCount 3, the first and second completions restart the sound, and the third
        // stops it and resets the count.
        if (++loopCount < wantLoopCount) {
            mp.start();
            return;
        }
        loopCount = 0;
        mp.stop();
    }

    public void prefetch() throws MediaException, IllegalStateException,
            IOException {
    }

    public void realize() throws MediaException {
    }

    public void removePlayerListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    public void setLoopCount(int count) {
        // -1 means loop indefinitely
        mp.setLooping(count == -1);
        wantLoopCount = count;
        mp.setOnCompletionListener(this);
    }

    public long setMediaTime(long time) throws MediaException {
        // Time in microseconds, sought to the millisecond.
        mp.seekTo((int) (time / 1000));
        return time;
    }

    public void start() throws MediaException {
        try {
            // Preparing again lets a player stopped by deallocate or onCompletion play again; the
            // IllegalStateException from preparing a paused player is printed, and start then
            // resumes it.
            mp.prepare();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mp.start();
    }

    public void stop() throws MediaException {
        // Pausing keeps the position, so the next start continues from there.
        mp.pause();
    }

}
