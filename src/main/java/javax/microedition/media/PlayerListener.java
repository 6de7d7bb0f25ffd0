package javax.microedition.media;

/**
 * Receives the events of a Player it was added to.
 */
public interface PlayerListener {
}
