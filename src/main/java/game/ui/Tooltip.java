/*
 * Shows a timed popup in one of two styles. Shown via show, it is a pale yellow box with wrapped
 * text lines and a pointer image at the anchor. Otherwise it is a 50x50 tiled panel with a frame
 * of the shared activeHost sprite. show lays out the text and picks the text-box style. tick
 * counts down ticksLeft and removes the tooltip from GameCanvas.updatables when it reaches zero; a
 * ticksLeft of 0 never expires. Panel tiles are static, shared by all tooltips, and filled
 * asynchronously by the constructor's load callback.
 */
package game.ui;

import app.clan.GameScreen;
import app.core.GameImage;
import app.core.ImageWrapper;
import app.core.Painter;
import app.core.ResourcePaths;
import app.snow.Camera;
import app.ui.GameCanvas;
import game.Debug;
import game.ScreenLayout;

public class Tooltip extends Widget {
 /**
  * Sprite frame index, advanced in tick only while Debug.isEnabled().
  */
 private int frame;
 private int frameCount;
 private boolean visible;
 public static SpriteFrames activeHost;
 public int ticksLeft;
 /**
  * Starts at 60 and persists between show calls, so an earlier shrink also narrows later wraps.
  */
 private int width;
 String[] lines;
 public int anchorX, anchorY, left, top, height;
 public static ImageWrapper[] panelTiles;
 public static ImageWrapper panelSheet;
 public static ImageWrapper pointerTile;

 // corners, dark centre, then edge tiles; the last edge tile is pulled back so the row fits
 private void drawPanel(Painter g, int x, int y, int w, int h, int col) {
	 // Tiles arrive asynchronously; nothing is drawn until tile 0 has loaded.
	 if(panelTiles[0] == null)
		 return;
	 g.drawScaled(panelTiles[0], x, y, 3, Painter.flagFour | Painter.flagSixteen, true, false);
	 g.drawScaled(panelTiles[0], x + w, y, 1, Painter.flagEight | Painter.flagSixteen, false, false);
	 g.drawScaled(panelTiles[0], x, y + h, 5, Painter.flagFour | Painter.flagThirtyTwo, false, false);
	 g.drawScaled(panelTiles[0], x + w, y + h, 0, Painter.flagEight | Painter.flagThirtyTwo, false, false);
	 g.setColor(0x0);
	 // The black fill covers the area inside the corner tiles.
	 g.drawTexture(x + panelTiles[0].getFrameWidth(), y + panelTiles[0].getFrameHeight(), w - (panelTiles[0].getFrameWidth() * 2), h - (panelTiles[0].getFrameHeight() * 2), true);
	 int i = 0, cols, rows, lastColAdvance = 0, lastRowAdvance = 0;
	 // Edge tiles are laid at steps of the corner tile width, 17*scale pixels.
	 int tileSize = panelTiles[0].getFrameWidth();
	 if(w % tileSize != 0) {
		 // A negative shift pulls the last edge tile back so it ends flush with the corner.
		 // Example: tileSize 17, w 50: 50%17-17 = -1, and with exactly 2 whole tiles it is halved
		 // to 0 by integer division.
		 lastColAdvance = w % tileSize - tileSize;
		 if(w / tileSize == 2)
			 lastColAdvance /= 2;
	 }
	 if(w % tileSize != 0) {
		 lastRowAdvance = h % tileSize - tileSize;
		 if(h / tileSize == 2)
			 lastRowAdvance /= 2;
	 }
	 if(w > tileSize) {
		 // The update clause only recomputes cols; i advances inside the body, so this walks i
		 // from 1 to cols-1.
		 for(cols = w / tileSize, i = 1; i < cols; cols = w / tileSize) {
			 if(i == cols - 1) {
				 g.drawScaled(panelTiles[1], x + (i * tileSize) + lastColAdvance, y, 6, Painter.flagSixteen | Painter.flagFour, false, false);
			 } else {
				 g.drawScaled(panelTiles[1], x + (i * tileSize), y, 6, Painter.flagSixteen | Painter.flagFour, false, false);
			 }
			 ++i;
		 }
		 // Bottom edge reuses the cols count from the top edge.
		 for(i = 1; i < cols; ++i) {
			 if(i == cols - 1) {
				 g.drawScaled(panelTiles[1], x + (i * tileSize) + lastColAdvance, y + h, 5, Painter.flagThirtyTwo | Painter.flagFour, false, false);
			 } else {
				 g.drawScaled(panelTiles[1], x + (i * tileSize), y + h, 5, Painter.flagThirtyTwo | Painter.flagFour, false, false);
			 }
		 }
	 }
	 if(h > tileSize) {
		 // Left edge walks rows the same way as the top edge walks columns.
		 for(rows = h / tileSize, i = 1; i < rows; rows = h / tileSize) {
			 if(i == rows - 1) {
				 g.drawScaled(panelTiles[1], x, y + (i * tileSize) + lastRowAdvance, 3, Painter.flagSixteen | Painter.flagFour, false, false);
			 } else {
				 g.drawScaled(panelTiles[1], x, y + (i * tileSize), 3, Painter.flagSixteen | Painter.flagFour, false, false);
			 }
			 ++i;
		 }
		 // Right edge mirrors the left, placed at x+w.
		 for(i = 1; i < rows; ++i) {
			 if(i == rows - 1) {
				 g.drawImageScaled(panelTiles[1], x + w, y + (i * tileSize) + lastRowAdvance, Painter.flagSixteen | Painter.flagEight, false, false);
			 } else {
				 g.drawImageScaled(panelTiles[1], x + w, y + (i * tileSize), Painter.flagSixteen | Painter.flagEight, false, false);
			 }
		 }
	 }
 }
 
 private void layoutLines(int ticks, int txtWidth, int txtHeight, String message) {
	 // Narrow messages shrink the box to the text width plus 10.
	 if(TextRenderer.font.measure(message) < width) {
		 width = TextRenderer.font.measure(message) + 10;
	 }
	 int marginCount = 5;
	 this.lines = TextRenderer.font.wrap(message, this.width);
	 for(int i = 0; i < this.lines.length; i++) {
		 int lineWidth = TextRenderer.font.measure(this.lines[i]);
		 // A line still wider than the box, such as one long word, widens it to that line plus 5
		 // px margins on each side.
		 if(lineWidth > this.width) {
			 width = TextRenderer.font.measure(this.lines[i]) + marginCount * 2;
		 }
	 }
	 // Each line is 10 px tall, with 8 px of padding.
	 this.height = this.lines.length * 10 + 8;
	 this.anchorX = txtWidth - 2;
	 this.anchorY = txtHeight - 4;
	 // The box is centred over the anchor and sits above it. Example: a single 40 px line with x
	 // 100 and y 80 gives width 50, height 18, anchor (98, 76), left 73, top 58.
	 this.left = this.anchorX - this.width / 2;
	 this.top = this.anchorY - this.height;
	 if(this.left < 2) {
		 this.left = 2;
	 }
	 // Right clamp uses the 60-pixel base width regardless of the current width.
	 if(this.left + 60 > ScreenLayout.scaledWidth - 2) {
		 this.left = ScreenLayout.scaledWidth - 62;
	 }
	 this.ticksLeft = ticks;
 }

 static {
	 Tooltip.panelTiles = new ImageWrapper[3];
	 Tooltip.pointerTile = GameScreen.imgChat;
 }

 public Tooltip() {
	 width = 60;
	 // Each construction reloads the sheet and overwrites the shared static tiles.
	 ImageWrapper.loadAsync(ResourcePaths.xRoot + Painter.scale + "/gui/Textbox_chat_Tile.png", new Callback() {
		 @Override
		 public void onLoaded(Object loaded) {
			 Tooltip.panelSheet = new ImageWrapper((GameImage)loaded);
			 int scale;
			 // Tiles 0 and 1 are 17*scale square cuts; tile 0 is the corner and tile 1 the edge.
			 Tooltip.panelTiles[0] = new ImageWrapper(ImageWrapper.extractRegion(Tooltip.panelSheet, (scale = Painter.scale) * 17, scale * 17, 0));
			 int scale1;
			 Tooltip.panelTiles[1] = new ImageWrapper(ImageWrapper.extractRegion(Tooltip.panelSheet, (scale1 = Painter.scale) * 17, scale1 * 17, 1));
			 Tooltip.panelTiles[2] = new ImageWrapper(ImageWrapper.extractSquare(Tooltip.panelSheet, 2));
		 }
	 });
 }

 @Override
 public void render(Painter gc) {
	 int x, y;
	 // Camera mode 0 shifts by the painter offset; other modes undo it.
	 if(Camera.mode == 0) {
		 x = gc.getOffsetX();
		 y = gc.getOffsetY();
	 } else {
		 x = -gc.getOffsetX();
		 y = -gc.getOffsetY();
	 }
	 gc.translate(x, y);
	 if(visible) {
		 // The panel is fixed at 50x50, its left edge 17 px left of the tooltip's centre.
		 this.drawPanel(gc, (this.left + this.width / 2) - 17, this.top, 50, 50, 0);
		 if(activeHost!=null)
			 activeHost.drawFrame(frame, (this.left + this.width / 2) - 8, this.top, 0, 0, gc);
		 if(panelTiles[2] != null)
			 gc.drawImageScaled(panelTiles[2], this.anchorX + 15, this.top + 50 - 2, 0, false, false);
	 } else {
		 gc.setColor(0xFEFF81);
		 gc.drawTexture(left, top, width, height, false);
		 gc.setColor(0x0);
		 gc.drawRectOutline(left, top, width, height, false);
		 gc.drawImage(pointerTile, anchorX,anchorY, 0, false);
		 
		 int yOffset = top + 2;
		 if(lines != null) {
			 for(int i = 0; i < lines.length; i++) {
				 TextRenderer.font.draw(gc, lines[i], this.left + 5, yOffset, 0);
				 yOffset += 10;
			 }
		 }
	 }
 }

 @Override
 public void tick() {
	 // Counts down only from a positive value; on reaching zero the tooltip removes itself from
	 // the update list.
	 if(ticksLeft > 0 && --ticksLeft == 0) {
		 GameCanvas.updatables.removeElement(this);
	 }
	 if(Debug.isEnabled()) {
		 if(GameCanvas.frameCounter % 10 == 0)
			 ++frame;
		 // Keeps frame within frameCount by wrapping to 0.
		 if(frame >= frameCount)
			 frame = 0;
	 }
 }

 public void show(int ticksStay, int x, int y, String msg) {
	 this.layoutLines(ticksStay, x, y, msg);
	 // Selects the text-box style that uses the lines just laid out.
	 visible = false;
 }
}
