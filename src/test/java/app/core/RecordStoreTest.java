/*
 * Checks that RecordStore, pointed at a temporary folder through the "army2.storage" property and
 * a new GameFiles, gives back the last bytes written under a name and null for a name never
 * written. The property is set only while GameFiles is built, then the earlier value is restored,
 * before initRecordStores runs.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import app.base.GameFiles;
import app.core2.Gdx;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RecordStoreTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void useTemporaryStorage() {
        // setProperty returns the earlier value, or null when there was none, so the setup can
        // restore it.
        String previous = System.setProperty("army2.storage", storage.getRoot().getPath());
        Gdx.files = new GameFiles();
        // The test relies on GameFiles taking the path when it is built, so the property can go
        // back to its earlier state at once and later tests do not see the temporary folder.
        if (previous == null) {
            System.clearProperty("army2.storage");
        } else {
            System.setProperty("army2.storage", previous);
        }
        RecordStore.initRecordStores();
    }

    @Test
    public void writtenRecordReadsBack() {
        RecordStore.writeRecord("valuesdata2", new byte[] {1, -2, 3});
        // The second write replaces the first, so both reads give {4, 5} and not the three bytes
        // before.
        RecordStore.writeRecord("valuesdata2", new byte[] {4, 5});

        assertArrayEquals(new byte[] {4, 5}, RecordStore.readRecord("valuesdata2"));
        assertArrayEquals(new byte[] {4, 5}, RecordStore.readRecordBytes("valuesdata2"));
    }

    @Test
    public void missingRecordReadsAsNull() {
        assertNull(RecordStore.readRecord("playerdata2"));
        assertNull(RecordStore.readRecordBytes("playerdata2"));
    }
}
