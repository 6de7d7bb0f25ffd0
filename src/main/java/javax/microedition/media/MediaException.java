package javax.microedition.media;

/**
 * Thrown when a Player cannot do what was asked of it.
 */
public class MediaException extends Exception {
}
