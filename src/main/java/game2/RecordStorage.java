package game2;

import javax.microedition.rms.RecordStore;

/**
 * Keeps records in RMS: one record a store.
 */
public final class RecordStorage {

    /**
     * Open (or create) a store and check that it has room for size bytes.
     */
    public static boolean resetStore(String name, int size) {
        try {
            // Opened with create set, so checking for room also creates an empty store.
            RecordStore store = RecordStore.openRecordStore(name, true);
            // Any RMS failure counts as no room.
            boolean room = store.getSizeAvailable() >= size;
            store.closeRecordStore();
            return room;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Write the writer's bytes as the store's record.
     */
    public static boolean saveRecord(String name, ByteWriter writer) {
        try {
            byte[] data = writer.toByteArray();
            RecordStore store = RecordStore.openRecordStore(name, true);
            try {
                // A store holds one record. RMS numbers the first record 1, so the first save adds
                // it and later saves overwrite record 1.
                if (store.getNumRecords() == 0) {
                    store.addRecord(data, 0, data.length);
                } else {
                    store.setRecord(1, data, 0, data.length);
                }
            } finally {
                // Closes the store even when the write throws; any failure makes the call return
                // false.
                store.closeRecordStore();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Read the store's record, or null when there is none.
     */
    public final DataReader loadRecord(String name) {
        try {
            // Create is set here too, so loading a missing store leaves an empty one behind and
            // returns null.
            RecordStore store = RecordStore.openRecordStore(name, true);
            byte[] data = store.getNumRecords() > 0 ? store.getRecord(1) : null;
            store.closeRecordStore();
            return data != null ? new DataReader(data) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
