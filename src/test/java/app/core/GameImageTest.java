/*
 * Checks that pixels written into a GameImage read back unchanged, alpha included, and that
 * extracting a rectangle or a stacked frame from a sheet returns exactly that area's pixels.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameImageTest {

    private static final int CLEAR = 16777215;

    @Test
    public void fromPixelsThenReadPixelsGivesTheSameArgb() {
        int[] pixels = {0xFF102030, CLEAR, 0x80FF0000, 0xFF00FF00, 0x01000001, 0xFFFFFFFF};
        GameImage image = GameImage.fromPixels(pixels, 3, 2);

        int[] read = new int[6];
        image.readPixels(read, 0, 3, 0, 0, 3, 2);

        assertArrayEquals(pixels, read);
    }

    @Test
    public void extractRegionGivesThePixelsOfThatRegion() {
        // 4 x 3 sheet whose pixel value encodes its position: 0xFF0000yx.
        int[] sheet = new int[12];
        for (int i = 0; i < sheet.length; i++) {
            // Row i / 4 goes into bits 4 to 7 and column i % 4 into the low bits, so i = 6 gives
            // row 1, column 2 and the value 0xFF000012.
            sheet[i] = 0xFF000000 | (i / 4) << 4 | i % 4;
        }
        ImageWrapper sprite = ImageWrapper.fromPixels(sheet, 4, 3);

        GameImage region = ImageWrapper.extractRegionAsync(sprite, 1, 1, 2, 2, null);
        int[] read = new int[4];
        region.readPixels(read, 0, 2, 0, 0, 2, 2);

        // The 2 x 2 region at (1, 1) covers columns 1 and 2 of rows 1 and 2, so it starts with
        // 0xFF000011.
        assertArrayEquals(new int[] {0xFF000011, 0xFF000012, 0xFF000021, 0xFF000022}, read);

        // Frames 2 wide and 1 high stacked from the top: frame 2 is the third row.
        GameImage frame = ImageWrapper.extractRegion(sprite, 2, 1, 2);
        int[] row = new int[2];
        frame.readPixels(row, 0, 2, 0, 0, 2, 1);

        assertEquals(1, frame.getHeight());
        assertArrayEquals(new int[] {0xFF000020, 0xFF000021}, row);
    }
}
