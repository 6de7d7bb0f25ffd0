package javax.microedition.media;

/**
 * A control that a Player may offer; AndroidPlayer offers none.
 */
public interface Control {
}
