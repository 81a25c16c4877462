package game.ui;

import app.core.ImageWrapper;
import app.core2.Gdx;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * A set of PNG images by name, read from a folder (one file per name) or from archive bytes.
 *
 * Archive bytes, big-endian as DataOutputStream writes them:
 *   int count, then count entries of: UTF name (writeUTF), int length, length bytes of PNG data.
 */
public class ResourceArchive {
    private final String folder;
    private final Hashtable<String, byte[]> entries = new Hashtable<>();

    /** Images are the files folder/name in the app files. */
    public ResourceArchive(String folder) {
        this.folder = folder.endsWith("/") ? folder : folder + "/";
    }

    public ResourceArchive(byte[] data) throws IOException {
        folder = null;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            String name = in.readUTF();
            byte[] png = new byte[in.readInt()];
            in.readFully(png);
            entries.put(name, png);
        }
    }

    // The PNG bytes of the named image, or null when the archive has none.
    private byte[] bytes(String name) {
        if (folder == null) {
            return entries.get(name);
        }
        try {
            return Gdx.files.internal(folder + name).readBytes();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Decodes the image now; null when the archive has no such name. */
    public ImageWrapper getImage(String name) {
        byte[] png = bytes(name);
        return png == null ? null : ImageWrapper.fromBytes(png, 0, png.length);
    }

    public ImageWrapper loadImage(String name) {
        return getImage(name);
    }

    /**
     * Decodes the image on the render thread; the returned wrapper is filled then and callback
     * gets the GameImage. Null, and no callback, when the archive has no such name.
     */
    public ImageWrapper loadImage(String name, Callback callback) {
        byte[] png = bytes(name);
        return png == null ? null : ImageWrapper.fromBytesAsync(png, 0, png.length, callback);
    }
}
