/*
 * Draws a vertical column of puff sprites rising from the screen bottom, with each frame cycling
 * through three images every second tick. Once life drops below zero, the puff removes itself from
 * ShotController.effects.
 */
package app.snow;

import app.core.ImageWrapper;
import app.core.Painter;
import app.shoot.ShotController;
import app.ui.GameCanvas;
import game.ui.SpriteFrames;
import java.util.Random;

public class SnowPuff {
  static ImageWrapper puffImage = EffectAssets.puffSheet;
  public int posX, posY, life;
  SpriteFrames animation = null;
  int frameCount;
  int[] frames;
  int spacing = 20;
  Random random = new Random();

  public SnowPuff(int x, int y, int life) {
    this.posX = x - 10;
    this.posY = y;
    this.life = life;
    // This covers the screen height at 20-pixel steps plus two extra, so a height of 320 gives 18.
    frameCount = GameCanvas.screenHeight / spacing + 2;
    frames = new int[frameCount];
    animation = new SpriteFrames(puffImage.image, 40, 32);
    for (int i = 0; i < frameCount; ++i) {
      // Starting phases 0, 1, 2 repeat, so neighbouring puffs are out of step.
      frames[i] = i % 3;
    }
  }

  public void render(Painter g) {
    if (animation != null) {
      for (int i = 0; i < frameCount; ++i) {
        animation.drawFrame(
            frames[i],
            posX,
            GameCanvas.screenHeight + Camera.cameraY - spacing * i,
            0,
            Painter.flagSixteen | Painter.flagOne,
            g);
      }
    }
  }

  public void update() {
    // Removal does not return, so the frames still advance on this call.
    if (life < 0) ShotController.effects.removeElement(this);
    if (GameCanvas.frameCounter % 2 == 0) {
      for (int i = 0; i < frameCount; ++i) {
        ++frames[i];
        if (frames[i] > 2) {
          frames[i] = 0;
        }
      }
    }
  }
}
