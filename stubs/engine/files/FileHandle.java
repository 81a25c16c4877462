// Stand-in for the engine's file handle: a file on disk, a packaged asset on the class path, or
// both (then reads fall back to the asset while the file does not exist, and writes go to the file).
package files;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileHandle {

    private final File file;
    private final String asset;

    /** file or asset may be null; asset is a class path resource name. */
    public FileHandle(File file, String asset) {
        this.file = file;
        this.asset = asset == null ? null : asset.replaceFirst("^/+", "");
    }

    public boolean exists() {
        return file != null && file.exists() || asset != null && FileHandle.class.getClassLoader().getResource(asset) != null;
    }

    public void mkdirs() {
        file.mkdirs();
    }

    public byte[] readBytes() {
        try {
            if (file != null && file.isFile()) {
                return Files.readAllBytes(file.toPath());
            }
            InputStream in = asset == null ? null : FileHandle.class.getClassLoader().getResourceAsStream(asset);
            if (in == null) {
                throw new UncheckedIOException(new IOException("File not found: " + this));
            }
            try (in) {
                return in.readAllBytes();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void write(byte[] data, boolean append) {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void writeString(String text, boolean append) {
        write(text.getBytes(StandardCharsets.UTF_8), append);
    }

    @Override
    public String toString() {
        return file != null ? file.getPath() : asset;
    }
}
