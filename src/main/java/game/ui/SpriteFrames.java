/*
 * Holds animation frames in one of two modes and draws a chosen frame. The two-argument
 * constructor sets rotation mode, where frame i is the image turned by i * (360 / n) degrees. In
 * that mode, 0, 90, 180 and 270 are drawn from the base image with a fixed transform code, and
 * other angles use copies delivered through a rotation callback. The three-argument constructor
 * sets sheet mode, where frames are stacked vertically and selected through frameOffsets. Each
 * frame-drawing method skips any index outside 0 to frameCount - 1.
 */
package game.ui;

import app.core.GameImage;
import app.core.ImageWrapper;
import app.core.Painter;

public class SpriteFrames {
    public ImageWrapper image;
    public int frameHeight;
    public int frameCount;
    /**
     * One slot per frame. Slot 0 and right-angle slots stay null; other slots are filled when
     * their rotation callback fires.
     */
    private ImageWrapper[] rotatedFrames;
    /**
     * True only in rotation mode; it stays false in sheet mode and selects the branch in each draw
     * method.
     */
    private boolean rotatable;
    public int frameWidth;

    /**
     * Sheet mode only: the source y of each frame, i * frameHeight. It is null in rotation mode,
     * so drawScaled and the sheet branches need sheet mode.
     */
    private int[] frameOffsets;
    private int sheetHeight;

    public SpriteFrames(GameImage img, int n) {
        this.image = new ImageWrapper(img);
        this.frameWidth = img.getWidth();
        this.frameHeight = img.getHeight();
        this.frameCount = n;
        this.rotatedFrames = new ImageWrapper[n];
        this.rotatable = true;
        // Integer step, so n = 8 gives 45 degrees per frame, while n = 7 gives 51 and reaches no
        // right angle after 0.
        int step = 360 / n;

        // right angles are drawn with a transform; other angles get a pre-rotated copy
        for(int i = 1; i < this.frameCount; ++i) {
            int angle = i * step;
            if (angle != 0 && angle != 90 && angle != 180 && angle != 270) {
                // Copies the loop index into a local so each callback writes to its own slot.
                int slot = i;

            ImageWrapper.rotateImage(img, angle, null, -1, -1, false, new ResultCallback() {
                @Override
                public void onResult(Object rotated) {
                    SpriteFrames.this.rotatedFrames[slot] = new ImageWrapper((GameImage)rotated);
                }
            });
            }
        }

    }

    /**
     * Sheet mode: frames are stacked vertically, so frameCount is image height / frameH (216 / 18
     * gives 12). sheetHeight holds the image height.
     */
    public SpriteFrames(GameImage img, int frameW, int frameH) {
        this.image = new ImageWrapper(img);
        this.frameWidth = frameW;
        this.frameHeight = frameH;
        this.sheetHeight = img.getHeight();
        this.frameCount = this.sheetHeight / frameH;
        this.frameOffsets = new int[this.frameCount];

        for(int i = 0; i < this.frameCount; ++i) {
            // Frame i starts i * frameH pixels down the sheet; any remainder of the image height
            // below the last whole frame is never drawn.
            this.frameOffsets[i] = i * frameH;
        }

    }

    /** The frames keep no playback state (callers pick the frame), so there is nothing to start. */
    public void start() {
    }

    /**
     * Draws frame index. In rotation mode, angle 0 draws the whole image with anchor 3 and the
     * flip flag true, ignoring transform and anchor. Angle 90 draws the full image with transform
     * 4, and 270 and 180 draw one frame-sized tile with transforms 7 and 1. Other angles fall
     * through to the pre-rotated copy, so the caller's transform applies only there and in sheet
     * mode.
     */
    public void drawFrame(int index, int x, int y, int transform, int anchor, Painter painter) {
        int topLeft;
        ImageWrapper src;
        if (this.rotatable) {
            if (index < 0 || index >= this.frameCount) {
                return;
            }

            int angle = index * (360 / this.frameCount);
            if (angle == 0) {
                painter.drawImage(this.image, x, y, 3, true);
                return;
            }

            if (angle == 90) {
                ImageWrapper src90 = this.image;
                int tw = src90.image.getWidth();
                int th = this.image.image.getHeight();
                painter.drawTile(src90, 0, 0, tw, th, 4, x, y, anchor, true);
                return;
            }

            if (angle == 270) {
                src = this.image;
                topLeft = this.frameWidth;
                int th = this.frameHeight;
                painter.drawTile(src, 0, 0, topLeft, th, 7, x, y, anchor, true);
                return;
            }

            if (angle == 180) {
                src = this.image;
                topLeft = this.frameWidth;
                int th = this.frameHeight;
                painter.drawTile(src, 0, 0, topLeft, th, 1, x, y, anchor, true);
                return;
            }

            src = this.rotatedFrames[index];
            topLeft = 0;
        } else {
            if (index < 0 || index >= this.frameCount) {
                return;
            }

            src = this.image;
            topLeft = this.frameOffsets[index];
        }

        // Shared tail: a pre-rotated copy is drawn from its origin and a sheet frame from
        // frameOffsets[index], both frameWidth by frameHeight.
        painter.drawTile(src, 0, topLeft, this.frameWidth, this.frameHeight, transform, x, y, anchor, true);
    }

    /**
     * Same frame choice as drawFrame, but flipX is passed through to every draw instead of the
     * fixed true.
     */
    public void drawFrameFlip(int index, int x, int y, int transform, int anchor, Painter painter, boolean flipX) {
        int topLeft;
        ImageWrapper src;
        if (this.rotatable) {
            if (index < 0 || index >= this.frameCount) {
                return;
            }

            int angle = index * (360 / this.frameCount);
            if (angle == 0) {
                painter.drawImage(this.image, x, y, 3, flipX);
                return;
            }

            if (angle == 90) {
                ImageWrapper src90 = this.image;
                int tw = src90.image.getWidth();
                int th = this.image.image.getHeight();
                painter.drawTile(src90, 0, 0, tw, th, 4, x, y, anchor, flipX);
                return;
            }

            if (angle == 270) {
                src = this.image;
                topLeft = this.frameWidth;
                int th = this.frameHeight;
                painter.drawTile(src, 0, 0, topLeft, th, 7, x, y, anchor, flipX);
                return;
            }

            if (angle == 180) {
                src = this.image;
                topLeft = this.frameWidth;
                int th = this.frameHeight;
                painter.drawTile(src, 0, 0, topLeft, th, 1, x, y, anchor, flipX);
                return;
            }

            src = this.rotatedFrames[index];
            topLeft = 0;
        } else {
            if (index < 0 || index >= this.frameCount) {
                return;
            }

            src = this.image;
            topLeft = this.frameOffsets[index];
        }

        painter.drawTile(src, 0, topLeft, this.frameWidth, this.frameHeight, transform, x, y, anchor, flipX);
    }

    /**
     * Same frame choice again. Angle 0 uses drawImageScaled, right angles replace the caller's
     * transform before drawTileFlipped, and sheet mode uses drawTileFlipped when alpha is set and
     * drawTileScaled otherwise.
     */
    public void drawFrameAlpha(int index, int x, int y, int transform, int anchor, Painter painter, boolean flipX, boolean alpha) {
        if (this.rotatable) {
            if (index >= 0 && index < this.frameCount) {
                int angle = index * (360 / this.frameCount);
                if (angle == 0) {
                    painter.drawImageScaled(this.image, x, y, anchor, flipX, alpha);
                    return;
                }

                ImageWrapper src;
                int tw;
                int th;
                if (angle == 90) {
                    src = this.image;
                    tw = src.image.getWidth();
                    th = this.image.image.getHeight();
                    transform = 4;
                } else if (angle == 270) {
                    src = this.image;
                    tw = this.frameWidth;
                    th = this.frameHeight;
                    transform = 7;
                } else if (angle == 180) {
                    src = this.image;
                    tw = this.frameWidth;
                    th = this.frameHeight;
                    transform = 1;
                } else {
                    src = this.rotatedFrames[index];
                    tw = this.frameWidth;
                    th = this.frameHeight;
                }

                painter.drawTileFlipped(src, 0, 0, tw, th, transform, x, y, anchor, flipX, alpha);
            }
        } else if (index >= 0 && index < this.frameCount) {
            if (alpha) {
                painter.drawTileFlipped(this.image, 0, this.frameOffsets[index], this.frameWidth, this.frameHeight, transform, x, y, anchor, flipX, true);
            } else {
                painter.drawTileScaled(this.image, 0, this.frameOffsets[index], this.frameWidth, this.frameHeight, transform, x, y, anchor, flipX, false);
            }

        }
    }

    /**
     * Treats the sheet as a grid read in row order: cell frameX of row frameY starts (frameY *
     * columns + frameX) * frameWidth down the image, so row 1, 4 columns, cell 2 and width 18 give
     * 108.
     */
    public void drawCell(int frameX, int x, int y, int transform, int anchor, Painter painter, int frameY, int columns) {
        ImageWrapper img = this.image;
        int w = this.frameWidth;
        painter.drawTile(img, 0, (frameY * columns + frameX) * w, w, this.frameHeight, transform, x, y, anchor, false);
    }

    /**
     * Sheet mode only: draws frame index with its source width cut to scalePercent of frameWidth,
     * keeping the full height, so 50 percent of 18 gives 9.
     */
    public void drawScaled(int index, int x, int y, int scalePercent, int transform, int anchor, Painter painter, boolean flipX, boolean alpha) {
        if (index >= 0 && index < this.frameCount) {
            if (alpha) {
                painter.drawTileFlipped(this.image, 0, this.frameOffsets[index], this.frameWidth * scalePercent / 100, this.frameHeight, transform, x, y, anchor, flipX, true);
            } else {
                painter.drawTileScaled(this.image, 0, this.frameOffsets[index], this.frameWidth * scalePercent / 100, this.frameHeight, transform, x, y, anchor, flipX, false);
            }
        }
    }
}
