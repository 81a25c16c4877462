/*
 * Stores small byte records in an "rms/" folder through Gdx.files. initRecordStores creates that
 * folder and ignores any error. Each read and write builds its handle with Gdx.files.internal.
 * Read failures return null and write failures are printed. readByte and writeByte keep one value
 * in a one-byte record.
 */
package app.core;

import app.core2.FileAccess;
import app.core2.Gdx;
import files.FileHandle;

public class RecordStore {

    public static void initRecordStores() {
        try {
            if (Gdx.files.isExternalAvailable()) {
                // The Local rms folder is created when external storage is reported available, and
                // the External one when local storage is.
                FileHandle rms = Gdx.files.resolve("rms/", FileAccess.FileType.Local);
                rms.mkdirs();
            }

            if (Gdx.files.isLocalAvailable()) {
                FileHandle data = Gdx.files.resolve("rms/", FileAccess.FileType.External);
                data.mkdirs();
            }

        } catch (Exception e) {
        }
    }

    public static byte[] readRecord(String filename) {
        // A one-element array is used as a holder for the bytes read.
        final byte[][] data = {null};
        try {
            FileHandle path = null;
            // All three branches build the same internal handle, so availability does not change
            // which file is read.
            if (Gdx.files.isLocalAvailable()) {
                path = Gdx.files.internal("rms/" + filename);
            } else if (Gdx.files.isExternalAvailable()) {
                path = Gdx.files.internal("rms/" + filename);
            } else {
                path = Gdx.files.internal("rms/" + filename);
            }
            if (path != null) { data[0] = path.readBytes(); }
        } catch (Exception e) {
            return null;
        }
        return data[0];
    }

    public static int readByte(String filename) {
        byte[] data = readRecord(filename);
        // Returns the first byte sign-extended, so a stored 200 comes back as -56, and a stored
        // 255 is indistinguishable from a missing record. An empty record throws
        // ArrayIndexOutOfBoundsException here.
        return (data == null) ? -1 : data[0];
    }

    public static byte[] readRecordBytes(String filename) {
        byte[][] data = {null};
        try {
            FileHandle fileHandle = Gdx.files.internal("rms/" + filename);
            // Unlike readRecord, this checks that the file exists first and returns null without
            // an exception when it does not.
            if (!fileHandle.exists()) { return null; }
            data[0] = fileHandle.readBytes();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return data[0];
    }

    public static void writeRecord(String filename, byte[] data) {
        try {
            FileHandle handle = Gdx.files.internal("rms/" + filename);
            // Passing false overwrites the whole record instead of appending.
            if (handle != null) { handle.write(data, false); }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void writeByte(String fileName, int value) {
        try {
            byte[] data = new byte[1];
            // Only the low 8 bits are kept, so 300 is stored as 44.
            data[0] = (byte) value;
            writeRecord(fileName, data);
        } catch (Exception e) {

        }
    }
}
