/*
 * Checks FileRecordStore, the record store kept in files in the MIDlet's files directory. A store
 * is opened by name, with create allowed or not, and records get ids counting up from 1 as they
 * are added. flush writes the store to rmsdir/<name>.dat, reopening reads it back, and delete
 * removes it. The store must be initialised with the MIDlet before any open.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;

import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(MidletRunner.class)
public class FileRecordStoreTest {

    /**
     * A bare MIDlet Activity, also used by the other tests as their host.
     */
    public static class Host extends MIDlet {
    }

    private MIDlet midlet;

    @Before
    public void setUp() {
        midlet = Robolectric.buildActivity(Host.class).create().get();
        // init takes the MIDlet whose files directory the stores live under.
        FileRecordStore.init(midlet);
    }

    @Test
    public void recordsSurviveAFlushAndAreGoneAfterDelete() throws Exception {
        FileRecordStore store = FileRecordStore.open("midamia", true);
        // Offset 1 and length 3 store {1, 2, 3}; the first id is 1 and the next is 2.
        assertEquals(1, store.addRecord(new byte[] {9, 1, 2, 3}, 1, 3));
        assertEquals(2, store.addRecord(new byte[0], 0, 0));
        // An empty record can later be overwritten with data.
        store.setRecord(2, new byte[] {7}, 0, 1);
        // Null data still takes an id, and reads back as null.
        assertEquals(3, store.addRecord(null, 0, 0));
        store.flush();
        assertTrue(new File(midlet.getFilesDir(), "rmsdir/midamia.dat").isFile());
        assertTrue(Arrays.asList(FileRecordStore.listRecords()).contains("midamia.dat"));

        // Opening without create succeeds because the store was flushed to its file.
        FileRecordStore again = FileRecordStore.open("midamia", false);
        assertEquals(3, again.getNumRecords());
        assertArrayEquals(new byte[] {1, 2, 3}, again.getRecord(1));
        assertArrayEquals(new byte[] {7}, again.getRecord(2));
        assertNull(again.getRecord(3));

        FileRecordStore.delete("midamia");
        try {
            FileRecordStore.open("midamia", false);
            fail("a deleted store opens only when a missing one is allowed");
        } catch (RecordStoreNotFoundException expected) {
        }
        // After the delete, opening with create allowed gives an empty store.
        assertEquals(0, FileRecordStore.open("midamia", true).getNumRecords());
    }

    @Test
    public void idsOutsideTheStoreAreRefused() throws Exception {
        FileRecordStore store = FileRecordStore.open("A", true);
        store.addRecord(new byte[] {1}, 0, 1);
        try {
            // With one record, id 2 is past the end and gives RecordStoreNotOpenException, while
            // id 0 gives InvalidRecordIDException.
            store.getRecord(2);
            fail();
        } catch (RecordStoreNotOpenException expected) {
        }
        try {
            store.getRecord(0);
            fail();
        } catch (InvalidRecordIDException expected) {
        }
        try {
            store.setRecord(2, new byte[] {1}, 0, 1);
            fail();
        } catch (RecordStoreNotOpenException expected) {
        }
    }
}
