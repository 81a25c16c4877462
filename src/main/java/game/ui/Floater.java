/*
 * A hidden reward shown as a bobbing box until it is revealed. While animating, advanceAnimation
 * steps the bob each tick. Once more than 15 ticks have passed and triggered is set, it switches
 * to shown and spawns a particle at the last position draw stored; kind 2 also waits for the icon
 * from setImage. After that, draw shows the label, plus an icon sprite for kind 3 or the loaded
 * image for kind 2.
 */
package game.ui;

import app.core.ImageWrapper;
import app.core.Painter;
import app.shoot.SpriteCell;
import game.enemy.Enemy;

public class Floater {
	public String label;

	public int kind;
	public int index;
	public ImageWrapper icon;

	public int targetId;

	public int frameTick;

	public int frameIndex;

	public boolean animating;
	public boolean triggered;

	public boolean shown;
	int drawX;
	int drawY;

	int[] bobOffsets;

	public Floater() {
		targetId = -1;
		frameTick = 0;
		frameIndex = MathUtil.randomBetween(0, 5);
		animating = false;
		triggered = false;
		shown = false;
		// Ten horizontal offsets: the first six shake the box and the last four hold it still, and
		// frameIndex wraps at the array length.
		bobOffsets = new int[]{-2, 2, -2, 2, -2, 2, 0, 0, 0, 0};
	}

	public void draw(Painter painter, int x, int y) {
		drawX = x;
		drawY = y;
		if (shown) {
			if (kind == 0 || kind == 1) {
				TextRenderer.smallRenderer.drawText(painter, label, x, y, 3);
			}
			if (kind == 3) {
				SpriteCell.drawIcon(painter, targetId, x - 8, y - 8);
				TextRenderer.smallRenderer.drawText(painter, label, x + 8, y + 6, 3);
			}
			if (kind == 2 && icon != null) {
				painter.drawImage(icon, x, y, 3, false);
				TextRenderer.smallRenderer.drawText(painter, label, x + 8, y + 6, 3);
			}

		} else {
			painter.drawImage(Enemy.boxImage, x + bobOffsets[frameIndex], y, 3, false);
		}
	}

	public void setImage(byte[] data, int size) {
		icon = ImageWrapper.fromBytesNamed(data, 0, size, "");
	}

	public void advanceAnimation() {
		if (animating) {
			frameTick++;
			frameIndex++;
			if (frameIndex == bobOffsets.length) {
				frameIndex = 0;
			}
			if (kind != 2) {
				if (frameTick > 15 && triggered) {
					animating = false;
					shown = true;
					triggered = false;
					new app.snow.Particle(drawX, drawY + 6, (byte) 1);
				}
			} else if (frameTick > 15 && icon != null && triggered) {
				animating = false;
				shown = true;
				triggered = false;
				new app.snow.Particle(drawX, drawY + 6, (byte) 1);
			}
		}
	}
}
