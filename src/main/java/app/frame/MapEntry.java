/*
 * Holds one map entry's bytes, id, parameters, label and tag; the constructor calls decode at
 * once, which copies five parameters into offset, extent and timeout fields. For some map ids,
 * decode also asks the shared Client to preload.
 */
package app.frame;

import dialog.Client;

public class MapEntry {
    public boolean bossMap;
    public short offsetX;
    public short offsetY;
    public short timeout;
    public short extentX;
    public short extentY;
    public boolean hasTimeout;
    public byte[][] byteFrames = null;
    public short[][] shortFrames = null;
    public byte[] bytes;
    public byte mapId;
    public short[] params;
    public String label;
    public String tag;

    public MapEntry(byte[] bytes, byte mapId, short[] params, String label, String tag) {
        this.bytes = bytes;
        this.mapId = mapId;
        this.params = params;
        this.label = label;
        this.tag = tag;
        this.decode();
    }

    /**
     * params must hold at least five values: index 0 is offsetX, 1 offsetY, 2 extentY, 3 extentX
     * and 4 timeout. decode can run again after params change, and each run may preload again.
     */
    public void decode() {
        this.offsetX = this.params[0];
        this.extentY = this.params[2];
        this.offsetY = this.params[1];
        this.timeout = this.params[4];
        this.extentX = this.params[3];
        // A timeout of -1 means the frame has none.
        if(this.timeout != -1) {
            this.hasTimeout = true;
        } else {
            this.hasTimeout = false;
        }

        // Only map ids 52 to 99 preload; the cast keeps the low byte, so offsetX 300 preloads 44.
        if(this.mapId > 51 && this.mapId < 100) {
            Client.getInstance().preload((byte)this.offsetX);
        }

    }
}
