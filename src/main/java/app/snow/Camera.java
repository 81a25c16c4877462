/*
 * Keeps one global camera position in static fields that other code reads, and applyCamera shifts
 * drawing by it. Each frame updateOffset saves the previous position and picks a target for the
 * current mode: a unit, a point on a bullet's path, the shot controller or a fixed point. It then
 * eases toward that target, adds any shake and clamps to the world unless the mode is 5. The focus
 * and track methods only set the mode and what to follow, and update applies one-frame velocity
 * nudges while the mode is 0.
 */
package app.snow;

import app.clan.GameScreen;
import app.clan.MapPanel;
import app.core.Painter;
import app.event.Event;
import app.frame.GameConfig;
import app.shoot.Bullet;
import app.shoot.ShotController;
import app.ui.GameCanvas;
import game.Debug;
import game.enemy.UnitManager;
import game.ui.MathUtil;

public class Camera {

    public static int cameraX;
    public static int cameraY;
    public static byte mode;
    // 0 = none, 1 = light jitter, 2 = strong jitter, 3 = fading vertical rumble
    public static int shakeMode = 0;
    int marginX = 15;
    int marginY = 15;
    /**
     * Index into UnitManager.units, read in mode 1.
     */
    int focusIndex;
    Bullet focusTarget;
    int targetX;
    int targetY;
    /**
     * Last gap between camera and target, kept from the most recent easing step.
     */
    public int deltaX;
    public int deltaY;
    int offsetX;
    int offsetY;
    int frameCount = 0;
    /**
     * Amplitude of the mode 3 rumble; it decays during the shake and is put back to 20 when the
     * shake ends.
     */
    int maxShake = 20;
    /**
     * Position at the start of the last updateOffset call, before easing and shake.
     */
    public static int lastX;
    public static int lastY;
    public static float originX;
    public static float originY;
    public static int velocityX;
    public static int velocityY;

    public Camera() {
        lastX = 0;
        lastY = 0;
        resetMotion();
    }

    public Camera(int x, int y, float originX, float originY) {
        setPosition(x, y);
        lastX = x;
        lastY = y;
        Camera.originX = originX;
        Camera.originY = originY;
        resetMotion();
    }

    /**
     * Closes the gap by delta >> factor each call, so factor 2 moves a quarter of the way: cameraX
     * 100 and target 20 give delta 80 and a step of 20, leaving 80. A positive gap smaller than
     * 2^factor shifts to 0 and stays, while a negative gap always moves at least one pixel.
     */
    void smoothCamera(int factor) {
        if (cameraX != targetX) {
            deltaX = cameraX - targetX;
            cameraX -= deltaX >> factor;
        }
        if (cameraY != targetY) {
            deltaY = cameraY - targetY;
            cameraY -= deltaY >> factor;
        }
    }

    public static void clampCamera(int minX, int maxX, int minY, int maxY) {
        // Clamping is skipped entirely while debug is enabled.
        if (!Debug.isEnabled()) {
            if (cameraY < minY) {
                cameraY = minY;
            }
            // The upper limit keeps a full screen inside the world, so a world height of 800 and a
            // screen height of 320 cap cameraY at 480. Only this bottom clamp also updates lastY.
            if (cameraY > maxY - MapPanel.screenHeight) {
                cameraY = maxY - MapPanel.screenHeight;
                lastY = cameraY;
            }
            if (cameraX < minX) {
                cameraX = minX;
            }
            if (cameraX > maxX - MapPanel.screenWidth) {
                cameraX = maxX - MapPanel.screenWidth;
            }
        }
    }

    public static void applyCamera(Painter g) {
        g.translate(-cameraX, -cameraY);
    }

    /**
     * The event is ignored; this clears the shake and also puts the camera back in mode 0 with no
     * velocity.
     */
    public void stopShake(Event e) {
        shakeMode = 0;
        resetMotion();
    }

    public void update() {
        int m = mode;
        // Velocity is applied once and zeroed, so it acts as a single-frame nudge that callers
        // must set again to keep moving.
        if (m == 0) {
            cameraX += velocityX;
            if (velocityX != 0) {
                velocityX = 0;
            }
            cameraY += velocityY;
            if (velocityY != 0) {
                velocityY = 0;
            }
        }
        if (m != 5) {
            clampCamera(0, GameConfig.worldWidth, -1000, GameConfig.worldHeight);
        }
    }

    public void focusOnTarget(Bullet s) {
        mode = 2;
        focusTarget = s;
    }

    public void resetMotion() {
        mode = 0;
        velocityX = velocityY = 0;
    }

    public void trackTarget(Bullet s) {
        mode = 6;
        focusTarget = s;
    }

    public void trackEnemy(Bullet s) {
        mode = 8;
        focusTarget = s;
    }

    public void trackPlayer(Bullet s) {
        mode = 7;
        focusTarget = s;
    }

    public void focusEntity(int index) {
        mode = 1;
        focusIndex = index;
    }

    /**
     * Stores a top-left corner that puts (x, y) at the screen centre: point (500, 300) on a
     * 240x320 screen gives offsets (380, 140).
     */
    public void focusPoint(int x, int y) {
        mode = 4;
        offsetX = x - MapPanel.screenWidth / 2;
        offsetY = y - MapPanel.screenHeight / 2;
    }

    public void setPosition(int x, int y) {
        cameraY = y;
        cameraX = x;
    }

    /**
     * Targets are reset to 0 each call, so a mode that breaks early or a mode with no case leaves
     * the camera where it is and only shake and clamping apply.
     */
    public void updateOffset() {
        lastX = cameraX;
        lastY = cameraY;
        targetX = targetY = 0;
        switch (mode) {
            case 1:
                if (UnitManager.units[focusIndex] == null) {
                    break;
                }
                if (UnitManager.units[focusIndex].direction == 0) {
                    // The target leads 40 pixels ahead of the unit in the direction it faces, then
                    // subtracts half the screen width to centre it.
                    targetX = UnitManager.units[focusIndex].x - 40;
                    targetX -= MapPanel.screenWidth / 2;
                } else if (UnitManager.units[focusIndex].direction == 2) {
                    targetX = UnitManager.units[focusIndex].x + 40;
                    targetX -= MapPanel.screenWidth / 2;
                }

                targetY = UnitManager.units[focusIndex].y - MapPanel.screenHeight / 2 - 12;
                // Easing is skipped while the player is active and the unit is in state 1, so the
                // camera holds still then.
                if (!(GameScreen.playerManager.isPlayerActive() && UnitManager.units[focusIndex].getState() == 1)) {
                    smoothCamera(4);
                }
                break;
            case 2:
                if (focusTarget == null) {
                    break;
                }
                // Following stops once the bullet has run past the end of its path.
                if (focusTarget.pathIndex >= focusTarget.yPath.length) {
                    break;
                }
                // A kind 37 bullet fired straight up stops being followed once its path y is at or
                // above -300, and it is eased at a factor of 1, halving the gap each frame.
                if (focusTarget.kind == 37) {
                    if (focusTarget.angle == -90 || focusTarget.angle == 270) {
                        if (focusTarget.yPath[focusTarget.pathIndex] <= -300) {
                            break;
                        }
                    }
                }
                targetX = focusTarget.xPath[focusTarget.pathIndex] - MapPanel.screenWidth / 2;
                targetY = focusTarget.yPath[focusTarget.pathIndex] - MapPanel.screenHeight / 2;
                if (focusTarget.kind != 37) {
                    smoothCamera(2);
                } else {
                    smoothCamera(1);
                }
                break;
            case 6:
                targetX = focusTarget.xPath[focusTarget.pathIndex] - MapPanel.screenWidth / 2;
                // Dividing the screen height by 3 places the followed point a third of the way
                // down the screen rather than at its centre.
                targetY = focusTarget.yPath[focusTarget.pathIndex] - (MapPanel.screenHeight / 3);
                smoothCamera(1);
                break;
            case 7:
                targetX = focusTarget.xPath[focusTarget.pathIndex] - MapPanel.screenWidth / 2;
                targetY = focusTarget.yPath[focusTarget.pathIndex] - (MapPanel.screenHeight / 3);
                smoothCamera(1);
                break;
            case 8:
                // X follows the active unit while Y follows the bullet's path.
                targetX = UnitManager.getActiveUnit().x - MapPanel.screenWidth / 2;
                targetY = focusTarget.yPath[focusTarget.pathIndex] - MapPanel.screenHeight / 2;
                smoothCamera(2);
                break;
            case 3:
                // Only a quarter of the screen width is subtracted, so the shot point sits left of
                // centre.
                targetX = ShotController.moveX - MapPanel.screenWidth / 4;
                targetY = ShotController.moveY - MapPanel.screenHeight / 2;
                smoothCamera(2);
                break;
            case 4:
                targetX = offsetX;
                targetY = offsetY;
                smoothCamera(2);
                break;
            case 5:
                targetX = offsetX;
                targetY = offsetY;
                // Same target as mode 4 but eased more slowly, and this mode is not clamped
                // afterwards.
                smoothCamera(3);
                break;
        }
        // Shake is added after easing and before the clamp, so the jitter never pushes the view
        // past the world bounds.
        if (shakeMode != 0) {
            if (shakeMode == 1) {
                cameraX += MathUtil.randomInRange(-5, 5);
                cameraY += MathUtil.randomInRange(-5, 5);
            } else if (shakeMode == 2) {
                cameraX += MathUtil.randomInRange(-20, 20);
                cameraY += MathUtil.randomInRange(-20, 20);
            } else if (shakeMode == 3) {
                // Moves up by maxShake on every third global frame and down on the others, with
                // the amplitude dropping by one every second frame.
                cameraY = GameCanvas.frameCounter % 3 == 0 ? cameraY + maxShake : cameraY - maxShake;
                if (frameCount % 2 == 0) {
                    maxShake--;
                }
                if (maxShake < 0) {
                    maxShake = 0;
                }
            }
            frameCount++;
            // The check runs after the increment, so modes 1 and 2 last 11 frames and mode 3 lasts
            // 31 before everything resets.
            if (frameCount > (shakeMode == 3 ? 30 : 10)) {
                maxShake = 20;
                shakeMode = 0;
                frameCount = 0;
            }
        }

        if (mode != 5) {
            clampCamera(0, GameConfig.worldWidth, -1000, GameConfig.worldHeight);
        }
    }
}
