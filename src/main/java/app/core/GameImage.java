/*
 * Wraps a texture together with its pixel width and height, and builds it from a file path, from
 * encoded image bytes or from an array of ARGB ints. The path and byte loaders either create the
 * texture at once or post the work with Gdx.app.postRunnable. A posted loader returns an image
 * whose texture and size stay unset until that runnable runs, and then it reports through a
 * callback or MathUtil.registerLoading. The pixel builders draw each int into an RGBA8888 Pixmap
 * and upload it as a texture. readPixels goes the other way: it reads a texture back into ARGB
 * ints and writes 16777215 for fully transparent pixels, and the pixel builders treat that value
 * specially when they rebuild an image.
 */
package app.core;

import app.core2.FileAccess;
import app.core2.Gdx;
import files.FileHandle;
import game.Debug;
import game.ui.Callback;
import game.ui.MathUtil;
import graphics.Color;
import graphics.Pixmap;
import graphics.Texture;
import graphics.TextureData;

public class GameImage {

    public Texture texture;
    public int width;
    public int height;

    /**
     * Packs four channels into one int, with alpha in the top byte and blue in the low byte, so
     * (255, 255, 0, 0) gives 0xFFFF0000. Each argument should be 0..255, because a larger value
     * would overlap the neighbouring channel's bits.
     */
    public static int getARGB(int a, int r, int g, int b) {
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Opens the path through Gdx.files.external and reads the size from the new texture. No
     * exception is caught here; ImageWrapper.load catches it and prints it.
     */
    public static GameImage load(String path) {
        GameImage gameImage = new GameImage();
        gameImage.texture = new Texture(Gdx.files.external(path));
        gameImage.width = gameImage.texture.getWidth();
        gameImage.height = gameImage.texture.getHeight();
        return gameImage;
    }

    /**
     * Returns null when MathUtil reports the path as blank or not valid. FileType.Local reads
     * through Gdx.files.internal and Internal reads through Gdx.files.external. External creates
     * no texture and still returns an image. The callback is never invoked.
     */
    public static GameImage loadFromSource(String path, FileAccess.FileType fs, Callback callback) {
        if (MathUtil.isBlank(path)) {
            return null;
        }
        if (!MathUtil.isValid(path)) {
            return null;
        }

        GameImage image = new GameImage();
        Texture texture = null;
        if (fs == FileAccess.FileType.Local) {
            texture = new Texture(Gdx.files.internal(path));
        } else if (fs == FileAccess.FileType.Internal) {
            texture = new Texture(Gdx.files.external(path));
        } else if (fs == FileAccess.FileType.External) {

        }

        // With no texture, the returned image has a null texture and a size of 0 x 0.
        if(texture!=null) {
            image.texture = texture;
            image.width = texture.getWidth();
            image.height = texture.getHeight();
        }

        return image;
    }

    /**
     * startIndex and length select the encoded data within imgData.
     */
    public static GameImage fromBytes(byte[] imgData, int startIndex, int length) {
        // The decode and the upload both happen on the calling thread, and the size is read from
        // the finished texture.
        GameImage gameImage = new GameImage();
        Pixmap mapPixmap = new Pixmap(imgData, startIndex, length);
        gameImage.texture = new Texture(mapPixmap);
        gameImage.width = gameImage.texture.getWidth();
        gameImage.height = gameImage.texture.getHeight();
        // The texture already holds the uploaded pixels, so the decoded Pixmap is no longer needed
        // and can be released.
        mapPixmap.dispose();
        return gameImage;
    }

    /**
     * Decodes the bytes, then stretches the whole decoded image into the width x height rectangle
     * at (offsetX, offsetY) on a width x height canvas. With offsets 0 and 64 x 64, the full image
     * is scaled to 64 x 64. A nonzero offset pushes part of it off the canvas.
     */
    public static GameImage fromBytesResized(byte[] imgData, int startIndex, int length, int offsetX, int offsetY, int width, int height) {
        GameImage gameImage = new GameImage();
        Pixmap mapPixmap2 = new Pixmap(imgData, startIndex, length);
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        pixmap.drawPixmap(mapPixmap2, 0, 0, mapPixmap2.getWidth(), mapPixmap2.getHeight(), offsetX, offsetY, width, height);
        gameImage.texture = new Texture(pixmap);
        gameImage.width = gameImage.texture.getWidth();
        gameImage.height = gameImage.texture.getHeight();
        // Both the decoded source and the scaled canvas are released once the texture has been
        // created from the canvas.
        mapPixmap2.dispose();
        pixmap.dispose();
        return gameImage;
    }

    /**
     * The empty GameImage is returned at once. The posted runnable later decodes the bytes, fills
     * in this same object's texture and size, and then passes it to cb. Callers must wait for cb
     * before they read texture, width or height. Nearest filtering keeps pixel edges hard when the
     * texture is scaled.
     */
    public static GameImage fromBytesAsync(byte[] imgData, int startIndex, int length, Callback cb) {
        GameImage gameImage = new GameImage();
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Pixmap mapPixmap = new Pixmap(imgData, startIndex, length);
                gameImage.texture = new Texture(mapPixmap, Pixmap.Format.RGBA8888, false);
                gameImage.width = gameImage.texture.getWidth();
                gameImage.height = gameImage.texture.getHeight();
                gameImage.texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
                if (cb != null) { cb.onLoaded(gameImage); }
            }
        });
        return gameImage;
    }

    /**
     * Does the same deferred decode as fromBytesAsync, but with no callback, and the name argument
     * is not read. The caller sees texture and size appear in the returned object only after the
     * runnable has run.
     */
    public static GameImage fromBytesNamed(byte[] imgData, int startIndex, int length, String name) {
        GameImage gameImage = new GameImage();
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Pixmap mapPixmap = new Pixmap(imgData, startIndex, length);
                gameImage.texture = new Texture(mapPixmap, Pixmap.Format.RGBA8888, false);
                gameImage.width = gameImage.texture.getWidth();
                gameImage.height = gameImage.texture.getHeight();
                gameImage.texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
                mapPixmap.dispose();
            }
        });
        return gameImage;
    }

    /**
     * Decodes on the posted runnable. Once the texture and size are set, it registers the image
     * with MathUtil.registerLoading under type and path, and that call is the only signal that the
     * image is ready.
     */
    public static GameImage fromBytesLoading(byte[] imgData, int startIndex, int length, String type, String path) {
        GameImage gameImage = new GameImage();
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Pixmap mapPixmap = new Pixmap(imgData, startIndex, length);
                gameImage.texture = new Texture(mapPixmap, Pixmap.Format.RGBA8888, false);
                gameImage.width = gameImage.texture.getWidth();
                gameImage.height = gameImage.texture.getHeight();
                gameImage.texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
                MathUtil.registerLoading(gameImage, type, path);
                mapPixmap.dispose();
            }
        });
        return gameImage;
    }

    /**
     * Runs entirely on the calling thread and calls cb before returning. iArr is row-major with
     * width i, so for i = 4, pixel (1, 2) is read from index 2 * 4 + 1 = 9. iArr must hold at
     * least i * i2 entries.
     */
    public static GameImage fromPixelsAsync(int[] iArr, int i, int i2, Callback cb) {
        Color color;
        GameImage gameImage = new GameImage();
        Pixmap b = new Pixmap(i, i2, Pixmap.Format.RGBA8888);
        for (int i3 = 0; i3 < i; i3++) {
            for (int i4 = 0; i4 < i2; i4++) {
                int i5 = (i4 * i) + i3;
                // 16777215 is the value readPixels writes for a transparent pixel, so marked
                // pixels, and also -16777215, are drawn with zero alpha here instead of going
                // through HudDrawer.fromArgb.
                if (iArr[i5] == 16777215 || iArr[i5] == -16777215) {
                    color = new Color(0.0f, 0.0f, 0.0f, 0.0f);
                } else {
                    color = HudDrawer.fromArgb(iArr[i5]);
                }
                b.setColor(color);
                b.drawPixel(i3, i4);
            }
        }
        gameImage.texture = new Texture(b);
        gameImage.width = gameImage.texture.getWidth();
        gameImage.height = gameImage.texture.getHeight();
        gameImage.texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        if (cb != null) { cb.onLoaded(gameImage); }
        b.dispose();
        return gameImage;
    }

    /**
     * Nothing is returned; the image reaches the callback only. When Debug is enabled the path is
     * read through an internal handle, otherwise through an external one. An exception thrown
     * inside the runnable happens after loadAsync has already returned, so any try around the call
     * does not see it.
     */
    public static void loadAsync(String path, Callback callback) {

        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                GameImage gameImage = new GameImage();
                FileHandle handle =
                        (Debug.isEnabled()) ? Gdx.files.internal(path) : Gdx.files.external(path);
                gameImage.texture = new Texture(handle);
                gameImage.width = gameImage.texture.getWidth();
                gameImage.height = gameImage.texture.getHeight();
                if (callback != null) { callback.onLoaded(gameImage); }
            }
        });


    }

    /**
     * Uses the same row-major layout as fromPixelsAsync. The two marker values get the fixed
     * colour int 0xFF000000 here, not the zero-alpha Color that the async builders use. Nothing is
     * deferred.
     */
    public static GameImage fromPixels(int[] iArr, int i, int i2) {
        Color color;
        GameImage gameImage = new GameImage();
        Pixmap b = new Pixmap(i, i2, Pixmap.Format.RGBA8888);
        for (int i3 = 0; i3 < i; i3++) {
            for (int i4 = 0; i4 < i2; i4++) {
                int i5 = (i4 * i) + i3;
                if (iArr[i5] == 16777215 || iArr[i5] == -16777215) {
                    b.setColorInt(0xFF000000);
                } else {
                    color = HudDrawer.fromArgb(iArr[i5]);
                    b.setColor(color);
                }
                b.drawPixel(i3, i4);
            }
        }
        gameImage.texture = new Texture(b);
        gameImage.width = gameImage.texture.getWidth();
        gameImage.height = gameImage.texture.getHeight();
        gameImage.texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        b.dispose();
        return gameImage;
    }

    /**
     * z is never read, so this overload behaves like the three-argument fromPixels. The
     * ImageWrapper extract and split helpers call it.
     */
    public static GameImage fromPixels(int[] iArr, int i, int i2, boolean z) {

        GameImage gameImage = new GameImage();
        Pixmap b = new Pixmap(i, i2, Pixmap.Format.RGBA8888);
        for (int i3 = 0; i3 < i; i3++) {
            for (int i4 = 0; i4 < i2; i4++) {
                int i5 = (i4 * i) + i3;
                if (iArr[i5] == 16777215 || iArr[i5] == -16777215) {
                    b.setColorInt(0xFF000000);
                } else {
                    b.setColor(HudDrawer.fromArgb(iArr[i5]));
                }
                b.drawPixel(i3, i4);
            }
        }
        gameImage.texture = new Texture(b);
        gameImage.width = gameImage.texture.getWidth();
        gameImage.height = gameImage.texture.getHeight();
        gameImage.texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        b.dispose();
        return gameImage;
    }

    /**
     * Builds on the calling thread and calls cb before returning. Marker pixels become zero-alpha,
     * and z is never read.
     */
    public static GameImage fromPixelsAsync(int[] iArr, int i, int i2, boolean z, Callback cb) {

        GameImage gameImage = new GameImage();
        Pixmap b = new Pixmap(i, i2, Pixmap.Format.RGBA8888);
        for (int i3 = 0; i3 < i; i3++) {
            for (int i4 = 0; i4 < i2; i4++) {
                int i5 = (i4 * i) + i3;
                if (iArr[i5] == 16777215 || iArr[i5] == -16777215) {
                    b.setColor(new Color(0.0f, 0.0f, 0.0f, 0.0f));
                } else {
                    b.setColor(HudDrawer.fromArgb(iArr[i5]));
                }
                b.drawPixel(i3, i4);
            }
        }
        gameImage.texture = new Texture(b);
        gameImage.width = gameImage.texture.getWidth();
        gameImage.height = gameImage.texture.getHeight();
        gameImage.texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        if (cb != null) { cb.onLoaded(gameImage); }
        b.dispose();
        return gameImage;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * Copies the w x h block starting at (srcX, srcY) into rgbData as ARGB, row-major with a stride
     * of w.
     */
    public void readPixels(int[] rgbData, int offset, int scanlength, int srcX, int srcY, int w, int h) {
        // offset and scanlength are ignored. Pixels come from the texture's own TextureData, which
        // is prepared first if it is not prepared yet.
        if (this.texture == null) {
            throw new IllegalArgumentException("texture Image getRGB is NULL-----------.");
        } else {

            TextureData data = this.texture.getTextureData();
            if (!data.isPrepared()) {
                data.prepare();
            }
            Pixmap pixmap = data.consumePixmap();
            pixmap.sync();
            // argb always has w * h entries with a stride of w, whatever the size of rgbData.
            int[] argb = new int[(w * h)];
            Color temp = new Color();
            int len = rgbData.length;
            for (int x = 0; x < w; x++) {
                for (int y = 0; y < h; y++) {
                    // (x + srcX, y + srcY) must fall inside the pixmap for the read to address a
                    // real pixel.
                    Color.rgba8888ToColor(temp, pixmap.getPixel(x + srcX, y + srcY));
                    // Channels are truncated, not rounded, so a channel of 0.5 becomes 127.
                    int r = (int) (temp.r * 255.0f);
                    int g = (int) (temp.g * 255.0f);
                    int b = (int) (temp.b * 255.0f);
                    int a = (int) (temp.a * 255.0f);
                    // fully transparent pixels are stored as 16777215
                    if (temp.a == 0.0f) {
                        argb[(y * w) + x] = 16777215;
                    } else {
                        argb[(y * w) + x] = GameImage.getARGB(a, r, g, b);
                    }

                }
            }
            // Only rgbData.length entries are copied. A shorter rgbData keeps just the first rows,
            // and one longer than w * h throws ArrayIndexOutOfBoundsException.
            for (int i7 = 0; i7 < len; i7++) {
                rgbData[i7] = argb[i7];
            }
        }
    }

    public int getWidth() {
        return this.width;
    }
}
