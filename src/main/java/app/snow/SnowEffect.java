/*
 * Animates a field of falling snow as parallel per-flake arrays. init must run first, since it
 * sizes the area from GameConfig, picks the flake count for the mode, allocates the arrays and
 * scatters the flakes. update moves each flake down by its speed and sideways by a drift taken
 * from GameScreen.windX, then respawns flakes that leave the area. renderLarge draws kind 2
 * flakes, renderSmall draws every other kind, and renderShadows draws a short streak for every
 * flake in mode 1.
 */
package app.snow;

import app.clan.GameScreen;
import app.core.ImageWrapper;
import app.core.Painter;
import app.frame.GameConfig;
import app.frame.Overlay;
import game.ui.MathUtil;

public class SnowEffect {
  /**
   * mode 0 uses slow image or square flakes, and mode 1 uses wind-tilted streaks. state starts at
   * 0, which is the only value that moves flakes, while 100 stops update and both main renders.
   */
  int mode, state;
  /**
   * Parallel arrays of length count, indexed by flake.
   */
  int[] ys, xs, drifts, speeds, kinds;
  int count;
  boolean[] flags;
  public int areaWidth, areaHeight;
  /**
   * Only trims the initial y range in init. Respawns use Overlay.viewHeight instead.
   */
  public int groundOffset = 0;
  /**
   * These four bounds apply only to mode 1 and are read in init, so set them before calling it.
   */
  public int minCount = 99;
  public int maxCount = 100;
  public int minSpeed = 15;
  public int maxSpeed = 20;
  /**
   * Sideways step per update in mode 1 when there is wind.
   */
  public int drift = 7;

  public static app.core.ImageWrapper snowImage;

  public void renderLarge(Painter painter) {
    if (state == 100) return;

    for (int i = 0; i < count; ++i) {
      if (kinds[i] == 2) {
        if (mode == 0) {
          painter.drawImage(snowImage, xs[i], ys[i], 0, false);
        }

        if (mode == 1) {
          painter.setColor(0xf3f3f3);
          // In mode 1 the streak leans with the sign of GameScreen.windX; with zero wind it tilts
          // one pixel right.
          int wind = Math.abs(GameScreen.windX);
          int direction = GameScreen.windX;
          if (wind == 0) {
            painter.drawLine(xs[i], ys[i], xs[i] + 1, ys[i] + 4, false);
          }

          if (wind > 0) {
            painter.drawLine(xs[i], ys[i], xs[i] + (direction > 0 ? 4 : -4), ys[i] + 4, false);
            painter.drawLine(xs[i], ys[i], xs[i] + (direction > 0 ? 3 : -3), ys[i] + 4, false);
          }
        }
      }
    }
  }

  /**
   * Unlike the other renders, this ignores state and kind, and it draws nothing in mode 0.
   */
  public void renderShadows(Painter painter) {
    for (int i = 0; i < count; ++i) {
      if (mode == 1) {
        painter.setColor(0xa6a6a6);
        int wind = Math.abs(GameScreen.windX);
        int direction = GameScreen.windX;
        if (wind == 0) {
          painter.drawLine(xs[i], ys[i], xs[i] + 1, ys[i] + 2, false);
        }

        if (wind > 0) {
          painter.drawLine(xs[i], ys[i], xs[i] + (direction > 0 ? 2 : -2), ys[i] + 2, false);
        }
      }
    }
  }

  public void renderSmall(Painter painter) { // render nhung hat bui
    if (state == 100) return;

    // Mode 0 squares use this colour, but mode 1 overwrites it for each flake.
    painter.setColor(0xa3ebcb);
    for (int i = 0; i < count; ++i) {
      if (kinds[i] != 2) {
        if (mode == 0) {
          painter.drawTexture(xs[i], ys[i], 2, 2, false);
        }

        if (mode == 1) { // mode1 xet hieng theo huong gio
          painter.setColor(0xb6b6b6);
          int wind = Math.abs(GameScreen.windX);
          int direction = GameScreen.windX;
          if (wind == 0) {
            painter.drawLine(xs[i], ys[i], xs[i] + 1, ys[i] + 2, false);
          }

          if (wind > 0) {
            painter.drawLine(xs[i], ys[i], xs[i] + (direction > 0 ? 2 : -2), ys[i] + 2, false);
          }
        }
      }
    }
  }

  public void init(int param) {
    areaWidth = GameConfig.worldWidth;
    areaHeight = GameConfig.worldHeight;
    MathUtil.log("w-h " + areaWidth + "-" + areaHeight);
    mode = param;

    if (mode == 0) {
      count = MathUtil.randomRange(150, 200);
    }

    if (mode == 1) {
      count = MathUtil.randomRange(minCount, maxCount);
    }

    // The static image is loaded once and shared. If loading fails, it stays null and the trace is
    // printed.
    if (snowImage == null) {
      try {
        snowImage = ImageWrapper.load("/tuyet.png");
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    xs = new int[count];
    ys = new int[count];
    drifts = new int[count];
    speeds = new int[count];
    kinds = new int[count];
    flags = new boolean[count];

    for (int i = 0; i < count; ++i) {
      xs[i] = MathUtil.randomRange(-10, areaWidth);
      // The range starts at -100, so some flakes begin above the top and fall into view.
      ys[i] = MathUtil.randomRange(-100, areaHeight - groundOffset);
      drifts[i] = 0;
      if (mode == 0) {
        speeds[i] = MathUtil.randomRange(1, 3);
      }

      if (mode == 1) {
        speeds[i] = MathUtil.randomRange(minSpeed, maxSpeed);
      }

      // Kind 2 flakes are drawn by renderLarge and the rest by renderSmall.
      kinds[i] = MathUtil.randomRange(1, 3);
      if (kinds[i] == 2) {
        if (i % 2 == 0) {
          flags[i] = true;
        }
      }
    }
  }

  public void update() {
    if (state == 100) return;

    for (int i = 0; i < count; ++i) {
      // When state is neither 0 nor 100, flakes hold still but the respawn check still runs.
      if (state == 0) {
        ys[i] += speeds[i];
        if (mode == 0) {
          // The shift divides by 16 rounding down, so windX 40 gives 2 and -40 gives -3.
          drifts[i] = GameScreen.windX >> 4;
        }

        if (mode == 1) {

          // With no wind, mode 1 still drifts one pixel right per update.
          if (GameScreen.windX == 0) {
            drifts[i] = 1;
          } else drifts[i] = GameScreen.windX > 0 ? drift : -drift;
        }

        xs[i] += drifts[i];
      }

      // A flake is respawned once it is above -200, below viewHeight+40, or outside -10..areaWidth
      // horizontally.
      if (ys[i] < -200 || ys[i] > Overlay.viewHeight + 40 || xs[i] > areaWidth || xs[i] < -10) {
        // flakes that fall past the bottom leave a particle behind
        if (ys[i] > Overlay.viewHeight + 40) {
          new Particle(xs[i], ys[i], (byte) 6);
        }
        xs[i] = MathUtil.randomRange(-10, areaWidth);
        ys[i] = MathUtil.randomRange(-100, Overlay.viewHeight + 40);
      }
    }
  }
}
