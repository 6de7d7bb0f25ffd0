/*
 * Signals a record id outside 1 to the store's record count.
 */
package javax.microedition.rms;

/**
 * The store holds no record with the given id.
 */
public class InvalidRecordIDException extends RecordStoreException {

    public InvalidRecordIDException(String message) {
        super(message);
    }
}
