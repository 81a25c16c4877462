/*
 * Fills a rectangle with a repeated 120x40 tile, drawing only where the rectangle overlaps the
 * current clip and restoring that clip afterwards.
 */
package app.snow;

import app.clan.GameScreen;
import app.core.ImageWrapper;
import app.core.Painter;

public class TileRenderer {

    /**
     * Holds the caller's clip so it can be restored after tiling.
     */
    private static int[] savedClip = new int[4];
    private static ImageWrapper tileImage = GameScreen.imgTransparent;

    public static void drawTiled(Painter g, int x, int y, int width, int height) {
        savedClip[0] = g.getClipX();
        savedClip[1] = g.getClipY();
        savedClip[2] = g.getClipWidth();
        savedClip[3] = g.getClipHeight();

        // Clip is the intersection of rectangle and current clip: x 10 with width 100 inside a
        // clip from 0 of width 50 gives clipX 10 and clipW 40.
        int clipX = Math.max(x, savedClip[0]);
        int clipY = Math.max(y, savedClip[1]);
        int clipW = Math.min(x + width, savedClip[0] + savedClip[2]) - clipX;
        int clipH = Math.min(y + height, savedClip[1] + savedClip[3]) - clipY;

        // With no overlap nothing is drawn and the clip is left untouched.
        if (clipW > 0 && clipH > 0) {
            g.setBounds(clipX, clipY, clipW, clipH);
            int tileW = 120;
            int tileH = 40;
            // The extra column and row cover a partial tile: width 250 gives 3 columns spanning
            // 360, and the clip trims the overflow.
            int colCount = width / tileW + 1;
            int rowCount = height / tileH + 1;
            for (int i = 0; i < colCount; i++) {
                for (int j = 0; j < rowCount; j++) {
                    g.drawImage(tileImage, x + i * tileW, y + j * tileH, 0, false);
                }
            }
            g.setBounds(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }
    }
}
