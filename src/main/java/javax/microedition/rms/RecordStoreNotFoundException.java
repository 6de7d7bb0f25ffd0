/*
 * Thrown by openRecordStore when the file is absent and creation is off.
 */
package javax.microedition.rms;

/**
 * The record store asked for does not exist.
 */
public class RecordStoreNotFoundException extends RecordStoreException {

    public RecordStoreNotFoundException(String message) {
        super(message);
    }
}
