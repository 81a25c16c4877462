package app.frame;

import app.ui.GameCanvas;
import app.core.RecordStore;

/**
 * The map table (GameConfig.mapEntries) kept between runs in the "valuesdata2" record.
 */
public class MapTable {

    /**
     * Fills the map table from the saved record, if there is one.
     */
    public static void load() {
        byte[] data = RecordStore.readRecord("valuesdata2");
        if (data != null) {
            GameCanvas.readGameData(data, (byte) 0);
        }
    }
}
