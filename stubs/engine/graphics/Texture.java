// Stand-in for the engine's texture (graphics package): made from a PNG file or a pixmap, and
// keeps its pixels so that they can be read back.
package graphics;

import files.FileHandle;

public class Texture extends gfx.Texture {

    public enum TextureFilter {
        Nearest
    }

    public Texture(FileHandle file) {
        super(read(file));
    }

    public Texture(Pixmap pixmap) {
        super(pixmap);
    }

    public Texture(Pixmap pixmap, Pixmap.Format format, boolean useMipMaps) {
        super(pixmap);
    }

    private static Pixmap read(FileHandle file) {
        byte[] bytes = file.readBytes();
        return new Pixmap(bytes, 0, bytes.length);
    }

    /** The batch always samples the nearest pixel. */
    public void setFilter(TextureFilter minFilter, TextureFilter magFilter) {
    }

    public TextureData getTextureData() {
        return new TextureData(this);
    }
}
