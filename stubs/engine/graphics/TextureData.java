// Stand-in for the engine's texture data: gives a texture's pixels back as a pixmap.
package graphics;

public class TextureData {

    private final Texture texture;
    private boolean prepared;

    TextureData(Texture texture) {
        this.texture = texture;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void prepare() {
        prepared = true;
    }

    /** A pixmap over the texture's own pixels. */
    public Pixmap consumePixmap() {
        return new Pixmap(texture.getImage());
    }
}
