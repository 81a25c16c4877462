// Stand-in for the engine's file service. App storage is the directory named by the system
// property army2.storage (default: army2-storage under java.io.tmpdir); packaged assets are class
// path resources. The project uses internal() for records and external() for packaged images,
// the other way round from the names, so both read the storage file first, then the asset, and
// write to storage.
package app.base;

import app.core2.FileAccess;
import files.FileHandle;
import java.io.File;

public class GameFiles implements FileAccess {

    private final File storage = new File(System.getProperty("army2.storage",
            new File(System.getProperty("java.io.tmpdir"), "army2-storage").getPath()));

    @Override
    public FileHandle internal(String path) {
        return new FileHandle(new File(storage, path), path);
    }

    @Override
    public FileHandle resolve(String path, FileType type) {
        switch (type) {
            case Classpath:
                return classpath(path);
            case Absolute:
                return new FileHandle(new File(path), null);
            default:
                return internal(path);
        }
    }

    @Override
    public FileHandle classpath(String path) {
        return new FileHandle(null, path);
    }

    @Override
    public FileHandle external(String path) {
        return internal(path);
    }

    @Override
    public boolean isExternalAvailable() {
        return true;
    }

    @Override
    public String getExternalPath() {
        return getLocalPath();
    }

    @Override
    public String getLocalPath() {
        return storage.getAbsolutePath() + File.separator;
    }

    @Override
    public boolean isLocalAvailable() {
        return true;
    }

    @Override
    public FileHandle local(String path) {
        return internal(path);
    }
}
