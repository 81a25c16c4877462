/*
 * A falling drop effect kept in GameScreen.effectList. When active is set, update bursts it into
 * seven particles with a camera shake. When pendingDrop is set, it checks the 14 pixels around x
 * on the current row: if none is blocked, settled becomes true and the drop falls with growing
 * speed until it meets a blocked pixel, where it stops at the traced contact point.
 */
package game.ui;

import app.clan.GameScreen;
import app.core.Painter;
import app.shoot.Bullet;
import app.snow.Camera;
import app.ui.GameCanvas;

public class Particle {
	public int x;
	public int y;
	public boolean active;
	public boolean pendingDrop;
	public boolean settled;
	int fallCount;
	public int startX;

	public Particle(int startX, int x, int y) {
		this.startX = startX;
		this.x = x;
		this.y = y;
		new app.snow.Particle(x, y, (byte) 1);
	}

	public void draw(Painter painter) {
		// Alternates between two 15-pixel rows of the drop image, showing row 0 on every third
		// canvas frame.
		int frame = GameCanvas.frameCounter % 3 == 0 ? 0 : 1;
		painter.drawTile(app.snow.Particle.dropImage, 0, frame * 15, 28, 15, 0, x, y, Painter.flagOne | Painter.flagThirtyTwo, false);
	}

	public void update() {
		if (active) {
			Camera.shakeMode = 2;
			// burst into seven particles placed around the current position
			int[][] ring = GameScreen.ringPositions(x, y, 7);
			for (int i = 0; i < 7; i++) {
				new app.snow.Particle(ring[0][i], ring[1][i], (byte) 7);
			}
			GameScreen.effectList.removeElement(this);
		}
		if (pendingDrop) {
			settled = true;
			for (int i = 0; i < 14; i++) {
				if (GameScreen.worldMap.isBlocked(this.x - 7 + i, this.y)) {
					settled = false;
					fallCount = 0;
					break;
				}
			}
			pendingDrop = false;
		}
		if (settled) {
			int prevX = x;
			int prevY = y;
			// Fall speed grows by one each tick, so the drop moves 1, 2 and 3 pixels, 6 in total
			// after three ticks.
			y = ++fallCount + y;
			for (int i = 0; i < 14; i++) {
				if (GameScreen.worldMap.isBlocked(x - 7 + i, y)) {
					settled = false;
					fallCount = 0;
					int[] hit = Bullet.trace(prevX, prevY, x, y);
					if (hit != null) {
						this.y = hit[1];
					}
					return;
				}
			}
		}
	}
}
