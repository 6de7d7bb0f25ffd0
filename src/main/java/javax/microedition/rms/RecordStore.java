/*
 * Keeps records in a file named after the store with .rms added. The file holds an int record
 * count, then each record's int length and bytes, all ints big-endian as DataOutputStream writes
 * them. A record's id is its list position plus one. No shown call removes records, so ids stay
 * dense from 1. Every public call reads the whole list, and calls that change it rewrite the whole
 * file.
 */
package javax.microedition.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.midlet.MIDlet;

/**
 * A named store of records, numbered from 1, kept as one file in the app's files dir. Every change
 * is written through to the file, and every read comes from it, so a store outlives the activity.
 */
public class RecordStore {

    public static final int AUTHMODE_ANY = 1;

    private final File file;

    private RecordStore(File file) {
        this.file = file;
    }

    public static RecordStore openRecordStore(String recordStoreName, boolean createIfNecessary,
            int authmode, boolean writable) throws RecordStoreException {
        // MIDlet.DEFAULT_ACTIVITY must already be set by MIDlet.onCreate.
        RecordStore rs = new RecordStore(new File(MIDlet.DEFAULT_ACTIVITY.getFilesDir(),
                recordStoreName + ".rms"));
        if (!rs.file.exists()) {
            if (!createIfNecessary) {
                throw new RecordStoreNotFoundException(recordStoreName);
            }
            // A new store starts as a file holding a count of 0, so later reads find a valid empty
            // list.
            rs.write(new ArrayList<byte[]>());
        }
        return rs;
    }

    public int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException {
        List<byte[]> records = read();
        // The record keeps a copy of just the slice from offset to offset+numBytes.
        // Arrays.copyOfRange pads with zeros past the end of data and throws when numBytes is
        // negative.
        records.add(Arrays.copyOfRange(data, offset, offset + numBytes));
        write(records);
        // The new record is last, so the size is its id: the first record added to an empty store
        // gets id 1.
        return records.size();
    }

    public byte[] getRecord(int recordId) throws RecordStoreException {
        List<byte[]> records = read();
        check(records, recordId);
        // Each call reads fresh arrays from the file, so changing the returned bytes leaves the
        // store untouched.
        return records.get(recordId - 1);
    }

    public void setRecord(int recordId, byte[] newData, int offset, int numBytes)
            throws RecordStoreException {
        List<byte[]> records = read();
        check(records, recordId);
        // Only an existing id is replaced; check runs first, so setRecord never adds a record.
        records.set(recordId - 1, Arrays.copyOfRange(newData, offset, offset + numBytes));
        write(records);
    }

    private static void check(List<byte[]> records, int recordId) throws InvalidRecordIDException {
        // Valid ids run from 1 to the record count, so an empty store rejects every id.
        if (recordId < 1 || recordId > records.size()) {
            throw new InvalidRecordIDException("no record " + recordId);
        }
    }

    private List<byte[]> read() throws RecordStoreException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            List<byte[]> records = new ArrayList<byte[]>();
            // The count read first bounds the loop. A file cut short makes readInt or readFully
            // throw EOFException, which is then wrapped below.
            for (int count = in.readInt(); count > 0; count--) {
                byte[] record = new byte[in.readInt()];
                in.readFully(record);
                records.add(record);
            }
            return records;
        } catch (IOException e) {
            // Any I/O failure, including a missing file, reaches callers as a RecordStoreException
            // carrying the exception's text.
            throw new RecordStoreException(e.toString());
        }
    }

    private void write(List<byte[]> records) throws RecordStoreException {
        // FileOutputStream truncates the file first, so the written list becomes the whole store.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(records.size());
            for (byte[] record : records) {
                out.writeInt(record.length);
                out.write(record);
            }
        } catch (IOException e) {
            throw new RecordStoreException(e.toString());
        }
    }
}
