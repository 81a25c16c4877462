/*
 * Keeps the match's units in static arrays indexed by slot and drives them through a match.
 * allocateUnits sizes every array from maxUnits and must run first. loadUnits then fills player
 * slots from the icon cache's player list, and addPendingUnits adds spectator-based enemies after
 * them, starting at unitBase. selectUnit hands the turn to one slot, and updateUnits ticks each
 * unit and records those that just landed. Once a shot end is pending and no unit is still
 * falling, updateUnits reports to the client. Pointer input goes only to the local player's slot,
 * GameScreen.currentPlayerIndex.
 */
package game.enemy;

import app.clan.GameScreen;
import app.clan.MapPanel;
import app.clan.RoomScreen;
import app.core.Painter;
import app.frame.GameConfig;
import app.shoot.ShotController;
import app.snow.Camera;
import app.ui.GameCanvas;
import app.ui.Prefs;
import dialog.Client;
import game.ui.MathUtil;
import game.ui.PlayerEquipment;

public class UnitManager {

    public static int maxUnits;
    public static Player[] units;
    public static int[] screenX;
    public static int[] screenY;
    public static int[] drawOrder;
    /**
     * Slot whose turn it is; getActiveUnit treats -1 as no unit.
     */
    public static byte activeIndex;
    static int currentIndex;
    public static short[] savedX;
    public static short[] savedY;
    /**
     * tickCounter and waveOffset are advanced together by updateCounter.
     */
    public static int tickCounter;
    public static int waveOffset;

    /**
     * unitCount counts every slot loadUnits scanned, empty or not; unitBase is the first slot
     * addPendingUnits fills.
     */
    public int unitCount;
    public int unitBase;
    /**
     * Number of slots loadUnits reads in game mode 7; other modes read 8.
     */
    public static int slotCount;

    /**
     * Returns the first slot in index order with a matching teamId, or null when nothing matches
     * or the array is not allocated.
     */
    public static Player findUnitByTeamId(int teamId) {
        if (units == null) {
            return null;
        }
        for (int slot = 0; slot < units.length; slot++) {
            if (units[slot] != null && units[slot].teamId == teamId) {
                return units[slot];
            }
        }
        return null;
    }

    public static Player getActiveUnit() {
        if (units == null) {
            return null;
        }
        if (activeIndex == -1) {
            return null;
        }
        if (units[activeIndex] != null) {
            return units[activeIndex];
        }
        return null;
    }

    /**
     * The loop does not check the list's size, so the player list must hold at least eight
     * entries; returns -1 when no entry's turn matches.
     */
    public static int indexOfSlotType(int playerId) {
        for (int slot = 0; slot < 8; slot++) {
            if (GameCanvas.iconCache.players.elementAt(slot).turn == playerId) {
                return slot;
            }
        }
        return -1;
    }

    /**
     * There is no null or bounds check; the arrays must be allocated and the local slot loaded.
     */
    public static Player getPlayerUnit() {
        return units[GameScreen.currentPlayerIndex];
    }

    public static Player findUnitByTag(int userId) {
        if (units == null) {
            return null;
        }
        for (int slot = 0; slot < units.length; slot++) {
            if (units[slot] != null && units[slot].userId == userId) {
                return units[slot];
            }
        }
        return null;
    }

    public static Player getUnit(int slot) {
        return units[slot];
    }

    /**
     * Empty slots are stored as -1 in both arrays, and coordinates are narrowed to short.
     */
    public static void saveUnitPositions() {
        for (int i = 0; i < units.length; i++) {
            if (units[i] != null) {
                savedX[i] = (short) units[i].x;
                savedY[i] = (short) units[i].y;
            } else {
                savedX[i] = -1;
                savedY[i] = -1;
            }
        }
    }

    /**
     * Sets the position, the respawn point and lastSentX together; only the local player's unit
     * also gets its synced position.
     */
    public void setUnitPosition(int slot, short x, short y) {
        units[slot].x = x;
        units[slot].y = y;
        units[slot].respawnX = x;
        units[slot].lastSentX = x;
        units[slot].respawnY = y;
        if (slot == GameScreen.currentPlayerIndex) {
            units[slot].setSyncedPosition(x, y);
        }
    }

    /**
     * Every second frame, tickCounter advances. From a fresh start, waveOffset reads 1 to 5 and
     * then 4 to 1. After the reset at tick 10, each 10-tick cycle reads 1, 2 to 6 and 5 down to 2,
     * so it oscillates over 20 frames.
     */
    public void updateCounter() {
        if (GameCanvas.frameCounter % 2 == 0) {
            tickCounter++;
            if (tickCounter == 10) {
                waveOffset = 0;
                tickCounter = 0;
            }
            if (tickCounter <= 5) {
                waveOffset++;
            } else {
                waveOffset--;
            }
        }
    }

    public void moveUnit(int slot, short x, short y) {
        units[slot].moveTo(x, y);
    }

    public Player findUnitByKey(int userId) {
        if (units == null) {
            return null;
        }
        for (int slot = 0; slot < units.length; slot++) {
            if (units[slot] != null && units[slot].userId == userId) {
                return units[slot];
            }
        }
        return null;
    }

    /**
     * Returns an empty string when no unit has that userId.
     */
    public String getUnitName(int userId) {
        for (int slot = 0; slot < units.length; slot++) {
            if (units[slot] != null && units[slot].userId == userId) {
                return units[slot].playerName;
            }
        }
        return "";
    }

    /**
     * Existing arrays are replaced, which drops any units already loaded.
     */
    public void allocateUnits() {
        units = new Player[maxUnits];
        screenX = new int[maxUnits];
        screenY = new int[maxUnits];
        drawOrder = new int[maxUnits];
        savedX = new short[maxUnits];
        savedY = new short[maxUnits];
    }

    /**
     * Fills slots from unitBase onward, one per spectator entry; an x of -1 leaves the slot null.
     * xs must not be longer than the spectator list, and unitBase plus its length must fit in
     * maxUnits.
     */
    public void addPendingUnits(short[] xs, short[] ys) {
        for (int i = 0; i < xs.length; i++) {
            // The slot is emptied before the check so that entries with an x of -1 leave it null.
            units[this.unitBase + i] = null;
            if (xs[i] != -1) {
                PlayerEquipment elementAt = (PlayerEquipment) GameCanvas.iconCache.spectators.elementAt(i);
                boolean remote = false;
                // The unit is remote unless the entry's turn equals the local scene's turn.
                if (Prefs.currentScene.turn != elementAt.turn) {
                    remote = true;
                }
                units[i + this.unitBase] = new Enemy(elementAt.turn, (byte) 1, xs[i], ys[i], remote, 2, elementAt.gunIndex, elementAt.hp);
                units[i + this.unitBase].playerName = elementAt.name;
                // Both current and max health come from the entry's hp.
                units[i + this.unitBase].hp = elementAt.hp;
                units[i + this.unitBase].maxHp = elementAt.hp;
                // Units added here are always set to not team A and take the entry's team id.
                units[i + this.unitBase].teamA = false;
                units[i + this.unitBase].teamId = elementAt.team;
            }
        }
        // The base advances by the spectator list's size, not by xs.length. Emptying the list
        // means the next call starts from the new base with new entries.
        this.unitBase += GameCanvas.iconCache.spectators.size();
        GameCanvas.iconCache.spectators.removeAllElements();
    }

    public void loadUnits(short[] xs, short[] ys, short[] hps) {
        this.unitBase = 0;
        this.unitCount = 0;
        // xs, ys and hps must each hold at least this many values.
        int i = RoomScreen.gameMode == 7 ? slotCount : 8;
        for (int i2 = 0; i2 < i; i2++) {
            units[i2] = null;
            if (xs[i2] != -1) {
                PlayerEquipment elementAt = GameCanvas.iconCache.players.elementAt(i2);
                // remote is false only for the entry whose turn is the local scene's, and that slot
                // becomes currentPlayerIndex.
                boolean remote = Prefs.currentScene.turn != elementAt.turn;
                if (!elementAt.npc) {
                    // The sixth constructor argument alternates by slot: 2 for even slots and 0
                    // for odd ones.
                    units[i2] = new Player(elementAt.turn, (byte) i2, xs[i2], ys[i2], remote, i2 % 2 == 0 ? 2 : 0, elementAt.gunIndex, elementAt.equipment, hps[i2]);
                    units[i2].headIcon = elementAt.portrait;
                    units[i2].avatar = elementAt.equipment;
                } else {
                    units[i2] = new Enemy(elementAt.turn, (byte) i2, xs[i2], ys[i2], remote, i2 % 2 == 0 ? 2 : 0, elementAt.gunIndex, hps[i2]);
                }
                units[i2].playerName = elementAt.name;
                units[i2].avatarId = elementAt.level;
                units[i2].maxHp = hps[i2];
                if (!remote) {
                    // Only the local unit gets a copy of the cached item slots.
                    units[i2].itemSlots = GameCanvas.iconCache.copySlots();
                    GameScreen.currentPlayerIndex = (byte) i2;
                }
            }
            // The count includes empty slots, so after 8 scanned slots unitBase is 8 and pending
            // units start at slot 8.
            this.unitCount++;
        }
        this.unitBase = this.unitCount;
        // -1 marks no recorded screen position, and draw order is reset so each entry holds its
        // own index.
        for (int i3 = 0; i3 < i; i3++) {
            screenX[i3] = -1;
            screenY[i3] = -1;
            drawOrder[i3] = i3;
        }
    }

    /**
     * Gives the turn to slot index without the turn-change handling of selectUnit.
     */
    public void setActiveIndex(byte index) {
        activeIndex = index;
    }

    public boolean isPlayerActive() {
        return activeIndex == GameScreen.currentPlayerIndex;
    }

    /**
     * Unlike setUnitPosition, this leaves the current position alone, sets the respawn point and
     * flags a respawn with its timer at zero.
     */
    public void setUnitSpawn(int slot, short x, short y) {
        units[slot].respawnX = x;
        units[slot].respawnY = y;
        units[slot].respawnPending = true;
        units[slot].respawnTimer = 0;
        if (slot == GameScreen.currentPlayerIndex) {
            units[slot].setSyncedPosition(x, y);
        }
    }

    public void pointerDragged(int x, int y, int pointer) {
        units[GameScreen.currentPlayerIndex].pointerDragged(x, y, pointer);
    }

    public void secondPointerDragged(int x, int y, int pointer) {
    }

    public void pointerHeld(int x, int y, int pointer) {
        units[GameScreen.currentPlayerIndex].pointerHeld(x, y, pointer);
    }

    public void pointerPressed(int x, int y, int pointer) {
        units[GameScreen.currentPlayerIndex].pointerPressed(x, y, pointer);
    }

    public void pointerReleased(int x, int y, int pointer) {
        units[GameScreen.currentPlayerIndex].pointerReleased(x, y, pointer);
    }

    /**
     * Only units within 75 pixels of the camera's horizontal view are painted: with cameraX 200
     * and screenWidth 480, x from 126 to 754 qualifies. While isSkipTurn is set, only the local
     * unit is drawn.
     */
    public void drawUnits(Painter painter) {
        int i = 0;
        while (true) {
            Player[] playerArr = units;
            if (i >= playerArr.length) {
                return;
            }
            if (playerArr[i] != null && units[i].x + 75 > Camera.cameraX && units[i].x - 75 < Camera.cameraX + MapPanel.screenWidth) {
                if (GameScreen.isSkipTurn) {
                    if (i == GameScreen.currentPlayerIndex) {
                        units[i].paint(painter);
                    }
                } else {
                    units[i].paint(painter);
                }
            }
            i++;
        }
    }

    /**
     * Does nothing once the match's result shows (statusText non-empty). b indexes units
     * directly and must name an occupied slot.
     */
    public void selectUnit(byte b) {
        if (MathUtil.isNotEmpty(GameScreen.statusText)) {
            return;
        }
        // canAct is cleared everywhere first, so only slot b can act afterwards.
        for (int i = 0; i < units.length; i++) {
            if (units[i] != null) {
                units[i].canAct = false;
            }
        }
        units[b].canAct = true;
        units[b].pathDone = true;
        // A unit in state 8 keeps its state; any other state is reset to 0 and the aim frame
        // refreshed.
        if (units[b].getState() != 8) {
            units[b].setState((byte) 0);
            units[b].updateAimFrame();
        }
        units[b].moveSteps = 0;
        units[b].currentItem = -1;
        // one item per turn: the new turn may use one again
        units[b].itemUsed = false;
        if (units[b].hasShot) {
            units[b].hasShot = false;
        }
        // When the new unit is ready, the wind is set to 0, 0.
        if (units[b].ready) {
            GameScreen.setWind(0, 0);
        }
        for (int i2 = 0; i2 < units.length; i2++) {
            if (units[i2] != null) {
                units[i2].active = false;
                if (units[i2].getState() != 5) {
                    units[i2].justLanded = false;
                }
                // Runs once for each occupied slot, which leaves the shot slot count at 0 for the
                // new turn.
                ShotController.slotCount = 0;
                if (i2 == GameScreen.currentPlayerIndex) {
                    // The local unit goes back to its synced position. If canFall was false, that
                    // position is sent first, and setting the flag stops it being sent again.
                    units[i2].restoreSyncedPosition();
                    if (!units[i2].canFall) {
                        Client.getInstance().sendPosition((short) units[i2].x, (short) units[i2].y);
                        units[i2].canFall = true;
                    }
                }
            }
        }
        GameScreen.countdown.reset();
        activeIndex = b;
        // isSkipTurn and trainingDone change only when the turn goes to the local player; a frozen
        // local unit skips its turn.
        if (b == GameScreen.currentPlayerIndex) {
            if (units[activeIndex].frozen) {
                GameScreen.isSkipTurn = true;
            } else {
                GameScreen.isSkipTurn = false;
            }
            Player.trainingDone = false;
        }
        Camera camera = GameScreen.camera;
        // With no camera, the turn still changes but nothing is focused.
        if (camera != null) {
            camera.focusEntity(b);
        }
    }

    /**
     * Clears pathDone on every occupied slot and logs a step for the local unit only.
     */
    public void finishDraw() {
        int i = 0;
        while (true) {
            Player[] playerArr = units;
            if (i < playerArr.length) {
                if (playerArr[i] != null) {
                    units[i].pathDone = false;
                    if (i == GameScreen.currentPlayerIndex) {
                        MathUtil.logStep("After Draw");
                    }
                }
                i++;
            } else {
                return;
            }
        }
    }

    /**
     * Living units whose teamA equals teamAWon start attacking: true makes team A's units attack,
     * false team B's. Dead units only get pathDone cleared.
     */
    public void setWinState(boolean teamAWon) {
        for (int i = 0; i < units.length; i++) {
            if (units[i] != null) {
                units[i].pathDone = false;
                if (units[i].hp > 0) {
                    if (units[i].teamA && teamAWon) {
                        units[i].startAttack();
                    } else if (!units[i].teamA && !teamAWon) {
                        units[i].startAttack();
                    }
                    if (i == GameScreen.currentPlayerIndex) {
                        MathUtil.logStep("After Set Win");
                    }
                }
            }
        }
    }

    /**
     * b counts units that landed this tick, so the first b entries of drawOrder, screenX and
     * screenY describe them. z becomes true while any unit needs gravity outside state 5.
     */
    public void updateUnits() {
        boolean z = false;
        byte b = 0;
        for (int i = 0; i < units.length; i++) {
            if (units[i] != null) {
                currentIndex = i;
                units[i].update();
                if (units[i].justLanded) {
                    drawOrder[b] = i;
                    screenX[b] = units[i].x;
                    screenY[b] = units[i].y;
                    b = (byte) (b + 1);
                }
                if (units[i].needsGravity && units[i].getState() != 5) {
                    z = true;
                }
            }
        }
        updateCounter();
        // The shot is reported only after the end is pending and nothing is still falling.
        // getActiveUnit must return a unit here, because its active flag is cleared before the
        // event code is sent.
        if (ShotController.endPending && !z) {
            Client.getInstance().sendShotDone();
            getActiveUnit().active = false;
            ShotController.endPending = false;
            Client.getInstance().sendCommand(GameConfig.eventCode);
        }
    }
}
