/*
 * Declares the J2ME playback contract that AndroidPlayer implements. It covers lifecycle states,
 * transport calls, media time and duration, loop count, listeners and controls.
 */
package javax.microedition.media;

import java.io.IOException;

/**
 * Controls the playback of one piece of media; AndroidPlayer plays it through MediaPlayer.
 */
public interface Player {
    /**
     * States rise with readiness from CLOSED to STARTED. MusicTest expects STARTED after start and
     * PREFETCHED after stop.
     */
    int CLOSED = 0;
    int UNREALIZED = 100;
    int REALIZED = 200;
    int PREFETCHED = 300;
    int STARTED = 400;
    long TIME_UNKNOWN = -1;

    void realize() throws MediaException;

    void prefetch() throws MediaException, IOException;

    void start() throws MediaException;

    void stop() throws MediaException;

    void deallocate();

    void close();

    /**
     * Times are in microseconds: MusicTest reads a duration of 1000000 and at least 300000 after
     * 300 ms of play.
     */
    long setMediaTime(long time) throws MediaException;

    long getMediaTime();

    int getState();

    long getDuration();

    String getContentType();

    void setLoopCount(int count);

    void addPlayerListener(PlayerListener listener);

    void removePlayerListener(PlayerListener listener);

    Control getControl(String controlType);

    Control[] getControls();
}
