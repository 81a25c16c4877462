/*
 * Counts the shared secondsLeft down by one for each wall-clock second while running and not
 * frozen, and draws it near the top right of the screen. reset() reloads the count from the value
 * given to setInitialSeconds and resumes. pause() only halts the count, while stop() also ends the
 * turn through the Client, and only when the player is active. tick() must be called repeatedly:
 * it compares the clock with lastTick and acts only once 1000 ms have passed. The count is drawn
 * in just two scenes, the player session and the card panel.
 */
package game.ui;

import app.clan.GameScreen;
import app.clan.MapPanel;
import app.core.Painter;
import app.snow.Camera;
import app.ui.GameCanvas;
import dialog.Client;
import dialog.ServerConnection;
import game.enemy.UnitManager;

public class CountdownTimer {
  /**
   * Static, so every timer instance shares one count; outside the player session scene it can go
   * below zero.
   */
  public static int secondsLeft;
  int initialSeconds;
  boolean running = true;
  long now = System.currentTimeMillis();
  long lastTick;
  
  public CountdownTimer() {
    lastTick = now;
  }

  public void setInitialSeconds(byte seconds) {
    initialSeconds = seconds;
  }

  public void draw(Painter painter) {
    // Only the player-session position uses this 25 px drop; the card panel position ignores it.
    int yOffset = GameCanvas.initialized ? 25 : 0;
    if (running) {
      // In the player session the position is shifted by the camera offsets; in the card panel it
      // uses plain screen coordinates.
      if (GameCanvas.currentScene == GameCanvas.playerSession) {
        TextRenderer.textFont.drawTextCentered(painter, Integer.toString(secondsLeft), Camera.cameraX + MapPanel.screenWidth - 16, Camera.cameraY + 2 + yOffset, 2, false);
      }

      if (GameCanvas.currentScene == GameCanvas.cardPanel) {
        TextRenderer.textFont.drawTextCentered(painter, Integer.toString(secondsLeft), MapPanel.screenWidth - 16, 2, 2, false);
      }
    }
  }

  public void reset() {
    secondsLeft = initialSeconds;
    running = true;
  }

  public void stop() {
    // Nothing happens unless the player is active, so otherwise the timer keeps running.
    if (GameScreen.playerManager.isPlayerActive()) {
      UnitManager.getPlayerUnit().skipIcon = false;
      Client.getInstance().sendEndTurn();
      running = false;
    }
  }

  public void pause() {
    running = false;
  }

  public void tick() {
    if (running && !GameScreen.isFrozen) {
      now = System.currentTimeMillis();
      if (now - lastTick >= 1000L) {
        --secondsLeft;
        // every ten seconds past -10 the active unit's values are restored
        if (secondsLeft <= -10 && secondsLeft % 10 == 0) {
          // The extra step moves the count off the multiple of ten, so -10 becomes -11 and the
          // next restore comes at -20.
          --secondsLeft;
          ServerConnection.sendDelay = 0;
          UnitManager.getActiveUnit().x = UnitManager.getActiveUnit().syncedX;
          UnitManager.getActiveUnit().y = UnitManager.getActiveUnit().syncedY;
        }

        // In the player session the count is held at 0 and lastTick is not advanced, so every
        // later tick call takes this branch again.
        if (GameCanvas.currentScene == GameCanvas.playerSession && secondsLeft <= 0) {
          secondsLeft = 0;
          if (UnitManager.getActiveUnit() != null) {
            if (UnitManager.getActiveUnit().mapWidth != -1) {
              UnitManager.getActiveUnit().mapWidth = -1;
            }
          }

          return;
        }

        lastTick = now;
      }
    }
  }
}
