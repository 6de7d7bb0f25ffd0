/*
 * Base store failure; RecordStore passes I/O errors on in it as text.
 */
package javax.microedition.rms;

/**
 * A record store could not do what was asked of it.
 */
public class RecordStoreException extends Exception {

    public RecordStoreException(String message) {
        super(message);
    }
}
