/*
 * Holds one GameImage and offers static factories that mostly forward to GameImage. For file loads
 * it maps .img names to .png and logs exceptions. The extract and split helpers read ARGB blocks
 * from a sprite sheet through readPixels and rebuild each block with GameImage.fromPixels or
 * fromPixelsAsync, which treats frames as stacked vertically. rotateImage rotates the pixels
 * itself before rebuilding, while drawImage has Painter rotate during drawing.
 */
package app.core;

import app.core2.FileAccess;
import game.ui.Callback;
import game.ui.MathUtil;

public class ImageWrapper {

    public GameImage image;

    public ImageWrapper() {
    }

    public ImageWrapper(GameImage image) {
        this.image = image;
    }

    /**
     * ResourcePaths.root is prefixed with no separator, so resPath needs a leading slash: "/a.img"
     * becomes "res/a.png". An exception is printed and yields null.
     */
    public static ImageWrapper load(String resPath) {

        String asRealPath = toPngName(resPath);
        ImageWrapper im = new ImageWrapper();
        try {
            im.image = GameImage.load(ResourcePaths.root + asRealPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (im.image == null) {
            return null;
        }
        return im;
    }

    /**
     * Returns null when GameImage returns null or throws. FileType.External still gets a wrapper,
     * around an image with no texture.
     */
    public static ImageWrapper loadFromSource(String path, FileAccess.FileType fileSystem, Callback cb) {
        try {
            GameImage img = GameImage.loadFromSource(path, fileSystem, cb);
            if (img != null) {
                return new ImageWrapper(img);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Nothing is caught here, so decode errors reach the caller.
     */
    public static ImageWrapper fromBytes(byte[] imgData, int startIndex, int length) {
        ImageWrapper im = new ImageWrapper();
        im.image = GameImage.fromBytes(imgData, startIndex, length);
        return im;
    }

    public static ImageWrapper fromBytesResized(byte[] imgData, int startIndex, int length, int offsetX, int offsetY, int width, int height) {
        ImageWrapper im = new ImageWrapper();
        im.image = GameImage.fromBytesResized(imgData, startIndex, length, offsetX, offsetY, width, height);
        return im;
    }

    /**
     * The wrapper is returned at once, and its image's texture and size fill in after the posted
     * decode runs.
     */
    public static ImageWrapper fromBytesAsync(byte[] imgData, int startIndex, int length, Callback cb) {
        ImageWrapper im = new ImageWrapper();
        im.image = GameImage.fromBytesAsync(imgData, startIndex, length, cb);
        return im;
    }

    public static ImageWrapper fromBytesNamed(byte[] imgData, int startIndex, int length, String name) {
        ImageWrapper im = new ImageWrapper();
        im.image = GameImage.fromBytesNamed(imgData, startIndex, length, name);
        return im;
    }

    public static ImageWrapper fromBytesLoading(byte[] imgData, int startIndex, int length, String type, String path) {
        ImageWrapper im = new ImageWrapper();
        im.image = GameImage.fromBytesLoading(imgData, startIndex, length, type, path);
        return im;
    }

    public static void loadAsync(String path, Callback cb) {
        try {
            GameImage.loadAsync(path, cb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ImageWrapper fromPixels(int[] rgbData, int width, int height) {
        return new ImageWrapper(GameImage.fromPixels(rgbData, width, height));
    }

    /**
     * Cuts a square whose side is the sheet width, taken at vertical index pos. For a 32-wide
     * sheet with pos 2, that is rows 64..95. temp is exactly width * width, because readPixels
     * copies rgbData.length entries.
     */
    public static GameImage extractSquare(ImageWrapper sprite, int pos) {
        int width = sprite.image.getWidth();
        int[] temp = new int[width * width];
        sprite.readPixels(temp, 0, width, 0, pos * width, width, width);
        GameImage im = GameImage.fromPixels(temp, width, width, true);
        return im;
    }

    /**
     * frameTemp has exactly w * h entries, which matches the block readPixels builds, so the whole
     * region is copied.
     */
    public static GameImage extractRegionAsync(ImageWrapper sprite, int x, int y, int w, int h, Callback callback) {
        int frameTemp[] = new int[w * h];
        sprite.readPixels(frameTemp, 0, sprite.image.getWidth(), x, y, w, h);
        return GameImage.fromPixelsAsync(frameTemp, w, h, true, callback);
    }

    public static GameImage extractSquareAsync(ImageWrapper sprite, int pos, Callback callback) {
        int width = sprite.image.getWidth();
        int temp[] = new int[width * width];
        sprite.readPixels(temp, 0, width, 0, pos * width, width, width);
        return GameImage.fromPixelsAsync(temp, width, width, true, callback);
    }

    /**
     * Frames are height rows tall and stacked from the top. With height 24 and pos 3, the read
     * starts at y = 72.
     */
    public static GameImage extractRegion(ImageWrapper sprite, int width, int height, int pos) {
        int frameTemp[] = new int[width * height];
        sprite.readPixels(frameTemp, 0, width, 0, pos * height, width, height);
        GameImage im = GameImage.fromPixels(frameTemp, width, height, true);
        return im;
    }

    /**
     * Always reads exactly eight frames. Any exception returns null rather than a partial array.
     * frameTemp can be reused because fromPixels draws it into its own Pixmap before the next read
     * overwrites it.
     */
    public static ImageWrapper[] splitFrames(ImageWrapper img, int frameWidth, int frameHeight) {
        int frameTemp[] = new int[frameWidth * frameHeight];
        ImageWrapper frames[] = new ImageWrapper[8];
        MathUtil.log("w-h " + frameWidth + "." + frameHeight);
        for (int i = 0; i < 8; i++) {
            try {
                img.readPixels(frameTemp, -1, -1, 0, i * frameHeight, frameWidth, frameHeight);
                frames[i] = new ImageWrapper(GameImage.fromPixels(frameTemp, frameWidth, frameHeight, true));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return frames;
    }

    /**
     * Replaces every ".img" in the string, not only a trailing one.
     */
    public static String toPngName(String resPath) {
        String asRealPath = resPath.replace(".img", ".png");
        return asRealPath;
    }

    /**
     * The result is delivered only through the callback. painter, i2, i3 and z are not read.
     */
    public static void rotateImage(GameImage gameImage, int angle, Painter painter, int i2, int i3, boolean z, Callback callback) {
        int width = gameImage.getWidth();
        int height = gameImage.getHeight();
        int size = width * height;
        int[] iArr = new int[size];
        gameImage.readPixels(iArr, 0, width, 0, 0, width, height);
        int[] iArr2 = new int[size];
        float cos = MathUtil.cos(angle);
        float sin = MathUtil.sin(angle);
        // A value of 1024 from MathUtil.cos gives i8 = 256, which is 1.0 in 8.8 fixed point.
        int i8 = (int) (cos * 256.0f) / 1024;
        int i9 = (int) (sin * 256.0f) / 1024;
        // i12 is half the height. i13 is the current row's offset from the centre and starts at
        // -i12.
        int i12 = height >> 1;
        int i13 = -i12;
        // 8.8 fixed-point rotation around the image centre, sampling the nearest source pixel
        for (int row = 0; row < height; row++) {
            int i14 = row * width;
            int i15 = width >> 1;
            // i18 and i19 are the 8.8 source x and y for column 0 of this row, shifted to the
            // centre. Each column then adds i9 to x and subtracts i8 from y. With i8 = 256 and i9
            // = 0 on a 32 x 32 image, row r and column c sample source x = r and y = 32 - c,
            // clamped to 31.
            int i18 = ((i13 * i8) - (i15 * i9)) + (i15 << 8);
            int i19 = ((i13 * i9) + (i15 * i8)) + (i12 << 8);
            for (int i20 = 0; i20 < width; i20++) {
                int i21 = i18 >> 8;
                int i22 = i19 >> 8;
                // Coordinates outside the image are clamped, so corners repeat the edge pixels
                // instead of staying empty.
                if (i21 < 0) {
                    i21 = 0;
                }
                if (i22 < 0) {
                    i22 = 0;
                }
                if (i21 > width - 1) {
                    i21 = width - 1;
                }
                if (i22 > height - 1) {
                    i22 = height - 1;
                }
                iArr2[i14] = iArr[(i22 * width) + i21];
                i14++;
                i18 += i9;
                i19 -= i8;
            }
            i13++;
        }
        GameImage.fromPixelsAsync(iArr2, width, height, true, callback);
    }

    /**
     * The rotation is set around the image centre for this one draw only. It is cleared afterwards
     * so later draws on the same painter are not rotated. z is not read.
     */
    public static void drawImage(ImageWrapper imageWrapper, int angle, Painter painter, int x, int y, boolean z) {
        int width = imageWrapper.image.getWidth();
        int height = imageWrapper.image.getHeight();
        painter.setRotation(angle, width / 2, height / 2);
        painter.drawImage(imageWrapper, x, y, Painter.flagTwo | Painter.flagOne, false);
        painter.clearRotation();
    }

    /**
     * Works like load but without the ResourcePaths.root prefix, so the path is used as given
     * after the .png mapping.
     */
    public static ImageWrapper loadUnchecked(String resPath) {
        String asRealPath = toPngName(resPath);
        GameImage img = null;
        try {
            img = GameImage.load(asRealPath);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        if (img == null) {
            return null;
        }
        return new ImageWrapper(img);
    }

    public int getHeight() {
        return this.image.getHeight();
    }

    /**
     * Divides the pixel size by Painter.scale, so a 96-pixel image at scale 3 gives 32.
     */
    public int getFrameHeight() {
        return this.image.getHeight() / Painter.scale;
    }

    /**
     * Always passes -1 for offset and scanlength; only the origin and size reach GameImage.
     */
    public void readPixels(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
        // How many entries are copied depends on rgbData.length, not on width and height.
        this.image.readPixels(rgbData, -1, -1, x, y, width, height);
    }

    public int getWidth() {
        return this.image.getWidth();
    }

    public int getFrameWidth() {
        return this.image.getWidth() / Painter.scale;
    }
}
