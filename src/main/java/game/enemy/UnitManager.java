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

/**
 * Shared slot table for all units. The static arrays are indexed by slot and sized by maxUnits in
 * allocateUnits, which must run before any method that doesn't check units for null.
 */
public class UnitManager {

    public static int maxUnits;
    public static Player[] units;
    public static int[] screenX;
    public static int[] screenY;
    public static int[] drawOrder;
    /**
     * Slot of the unit whose turn it is; -1 means none.
     */
    public static byte activeIndex;
    static int currentIndex;
    public static short[] savedX;
    public static short[] savedY;
    public static int tickCounter;
    public static int waveOffset;

    public int unitCount;
    public int unitBase;
    public static int slotCount;

    /**
     * Returns the first unit whose teamId matches, or null when nothing matches or the table isn't
     * allocated.
     */
    public static Player findUnitById(int i) {
        if (units == null) {
            return null;
        }
        for (int i2 = 0; i2 < units.length; i2++) {
            if (units[i2] != null && units[i2].teamId == i) {
                return units[i2];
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
     * Scans only the first eight player entries, so the list must hold at least eight; returns -1
     * when no turn matches.
     */
    public static int indexOfSlotType(int i) {
        for (int i2 = 0; i2 < 8; i2++) {
            if (GameCanvas.iconCache.players.elementAt(i2).turn == i) {
                return i2;
            }
        }
        return -1;
    }

    /**
     * No null check: an empty slot gives null, and an unallocated table fails.
     */
    public static Player getPlayerUnit() {
        return units[GameScreen.currentPlayerIndex];
    }

    public static Player findUnitByTag(int i) {
        if (units == null) {
            return null;
        }
        for (int i2 = 0; i2 < units.length; i2++) {
            if (units[i2] != null && units[i2].userId == i) {
                return units[i2];
            }
        }
        return null;
    }

    public static Player getUnit(int i) {
        return units[i];
    }

    /**
     * Empty slots are stored as -1 in both arrays; positions are cast to short.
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
     * The start and previous positions are reset too, so the unit doesn't keep its old spot. For
     * the local player the spot is also saved as its target.
     */
    public void setUnitPosition(int i, short s, short s2) {
        units[i].x = s;
        units[i].y = s2;
        units[i].respawnX = s;
        units[i].lastSentX = s;
        units[i].respawnY = s2;
        if (i == GameScreen.currentPlayerIndex) {
            units[i].setSyncedPosition(s, s2);
        }
    }

    /**
     * Runs on even frames only. waveOffset goes 1,2,3,4,5,4,3,2,1 over ticks 1-9; tick 10 resets
     * both and counts back to 1, so one cycle takes 20 frames.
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

    public void moveUnit(int i, short s, short s2) {
        units[i].moveTo(s, s2);
    }

    public Player findUnitByKey(int i) {
        if (units == null) {
            return null;
        }
        for (int i2 = 0; i2 < units.length; i2++) {
            if (units[i2] != null && units[i2].userId == i) {
                return units[i2];
            }
        }
        return null;
    }

    /**
     * Returns "" when no unit has that playerId; units must be allocated.
     */
    public String getUnitName(int i) {
        for (int i2 = 0; i2 < units.length; i2++) {
            if (units[i2] != null && units[i2].userId == i) {
                return units[i2].playerName;
            }
        }
        return "";
    }

    /**
     * Replaces every array, dropping all units and saved positions.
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
     * sArr must not be longer than the spectator list, and unitBase plus its length must fit in
     * maxUnits.
     */
    public void addPendingUnits(short[] sArr, short[] sArr2) {
        for (int i = 0; i < sArr.length; i++) {
            units[this.unitBase + i] = null;
            if (sArr[i] != -1) {
                PlayerEquipment elementAt = (PlayerEquipment) GameCanvas.iconCache.spectators.elementAt(i);
                boolean z = false;
                if (Prefs.currentScene.turn != elementAt.turn) {
                    z = true;
                }
                units[i + this.unitBase] = new Enemy(elementAt.turn, (byte) 1, sArr[i], sArr2[i], z, 2, elementAt.gunIndex, elementAt.ammo);
                units[i + this.unitBase].playerName = elementAt.name;
                Player[] playerArr = units;
                int i2 = i + this.unitBase;
                int i3 = elementAt.ammo;
                // Both current and max health come from the entry's ammo value.
                playerArr[i2].hp = i3;
                units[i + this.unitBase].maxHp = i3;
                units[i + this.unitBase].teamA = false;
                units[i + this.unitBase].teamId = elementAt.armor;
            }
        }
        // The list size is read before the list is cleared; clearing first would add zero, and the
        // next batch would overwrite these slots.
        this.unitBase += GameCanvas.iconCache.spectators.size();
        GameCanvas.iconCache.spectators.removeAllElements();
    }

    /**
     * Rebuilds the first eight slots, or slotCount of them in game mode 7; an x of -1 leaves a
     * slot empty. Even slots get facing value 2, odd slots 0.
     */
    public void loadUnits(short[] sArr, short[] sArr2, short[] sArr3) {
        this.unitBase = 0;
        this.unitCount = 0;
        int i = RoomScreen.gameMode == 7 ? slotCount : 8;
        Player player = null;
        for (int i2 = 0; i2 < i; i2++) {
            units[i2] = player;
            if (sArr[i2] != -1) {
                PlayerEquipment elementAt = GameCanvas.iconCache.players.elementAt(i2);
                // z is false only for the entry whose turn equals the local scene's, and that slot
                // becomes currentPlayerIndex.
                boolean z = Prefs.currentScene.turn != elementAt.turn;
                if (!elementAt.alive) {
                    units[i2] = new Player(elementAt.turn, (byte) i2, sArr[i2], sArr2[i2], z, i2 % 2 == 0 ? 2 : 0, elementAt.gunIndex, elementAt.equipment, sArr3[i2]);
                    units[i2].headIcon = elementAt.portrait;
                    units[i2].avatar = elementAt.equipment;
                } else {
                    units[i2] = new Enemy(elementAt.turn, (byte) i2, sArr[i2], sArr2[i2], z, i2 % 2 == 0 ? 2 : 0, elementAt.gunIndex, sArr3[i2]);
                }
                units[i2].playerName = elementAt.name;
                units[i2].avatarId = elementAt.level;
                units[i2].maxHp = sArr3[i2];
                if (!z) {
                    units[i2].itemSlots = GameCanvas.iconCache.copySlots();
                    GameScreen.currentPlayerIndex = (byte) i2;
                }
            }
            // Counts every slot, empty or not, so unitBase ends at the slot count and
            // addPendingUnits appends after them.
            this.unitCount++;
            player = null;
        }
        this.unitBase = this.unitCount;
        for (int i3 = 0; i3 < i; i3++) {
            screenX[i3] = -1;
            screenY[i3] = -1;
            // Identity order until updateUnits packs grounded units to the front.
            drawOrder[i3] = i3;
        }
    }

    /**
     * Gives the turn to slot index without the turn-change handling of selectUnit.
     */
    public void setMode(byte index) {
        activeIndex = index;
    }

    public boolean isPlayerActive() {
        return activeIndex == GameScreen.currentPlayerIndex;
    }

    /**
     * Sets only the spawn point; posX and posY keep their current values.
     */
    public void setUnitSpawn(int i, short s, short s2) {
        units[i].respawnX = s;
        units[i].respawnY = s2;
        units[i].respawnPending = true;
        units[i].respawnTimer = 0;
        if (i == GameScreen.currentPlayerIndex) {
            units[i].setSyncedPosition(s, s2);
        }
    }

    public void handlePlayerInputB(int i, int i2, int i3) {
        units[GameScreen.currentPlayerIndex].pointerDragged(i, i2, i3);
    }

    public void onPlayerInputNone(int i, int i2, int i3) {
    }

    public void handlePlayerInputC(int i, int i2, int i3) {
        units[GameScreen.currentPlayerIndex].pointerHeld(i, i2, i3);
    }

    public void handlePlayerInputD(int i, int i2, int i3) {
        units[GameScreen.currentPlayerIndex].pointerPressed(i, i2, i3);
    }

    public void handlePlayerInputE(int i, int i2, int i3) {
        units[GameScreen.currentPlayerIndex].pointerReleased(i, i2, i3);
    }

    public void drawUnits(Painter painter) {
        int i = 0;
        while (true) {
            Player[] playerArr = units;
            if (i >= playerArr.length) {
                return;
            }
            // Skips units more than 75 px outside the visible width. While the turn is skipped,
            // only the local player's unit is drawn.
            if (playerArr[i] != null && units[i].x + 75 > Camera.cameraX && units[i].x - 75 < Camera.cameraX + MapPanel.screenWidth) {
                if (GameScreen.isSkipTurn) {
                    GameScreen gameScreen = GameCanvas.playerSession;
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
        for (int i = 0; i < units.length; i++) {
            if (units[i] != null) {
                units[i].canAct = false;
            }
        }
        units[b].canAct = true;
        units[b].pathDone = true;
        // Units in state 8 keep their state.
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
        if (units[b].ready) {
            GameScreen.setAim(0, 0);
        }
        for (int i2 = 0; i2 < units.length; i2++) {
            if (units[i2] != null) {
                units[i2].active = false;
                if (units[i2].getState() != 5) {
                    units[i2].justLanded = false;
                }
                ShotController.slotCount = 0;
                if (i2 == GameScreen.currentPlayerIndex) {
                    units[i2].restoreSyncedPosition();
                    // canFall guards the send, so the position goes to the server once until the
                    // flag is cleared again.
                    if (!units[i2].canFall) {
                        Client inst = Client.getInstance();
                        Player[] playerArr = units;
                        inst.sendPosition((short) playerArr[i2].x, (short) playerArr[i2].y);
                        units[i2].canFall = true;
                    }
                }
            }
        }
        GameScreen.spriteManager.reset();
        activeIndex = b;
        // Only the local player's turn changes isSkipTurn; a frozen unit skips its turn.
        if (b == GameScreen.currentPlayerIndex) {
            if (units[activeIndex].frozen) {
                GameScreen.isSkipTurn = true;
            } else {
                GameScreen.isSkipTurn = false;
            }
            Player.trainingDone = false;
        }
        Camera camera = GameScreen.playerHandler;
        if (camera != null) {
            camera.focusEntity(b);
        }
    }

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
     * Living units whose facingRight equals z start attacking: true makes right-facing units
     * attack, false the left-facing ones. Dead units only get pathDone cleared.
     */
    public void setWinState(boolean z) {
        for (int i = 0; i < units.length; i++) {
            if (units[i] != null) {
                units[i].pathDone = false;
                if (units[i].hp > 0) {
                    if (units[i].teamA && z) {
                        units[i].startAttack();
                    } else if (!units[i].teamA && !z) {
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
     * Updates every unit, then packs the slots and positions of grounded units into the front of
     * drawOrder, screenX and screenY. Entries past the packed count keep their old values.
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
                // Any unit on the ground outside state 5 holds back the end of the shot.
                if (units[i].needsGravity && units[i].getState() != 5) {
                    z = true;
                }
            }
        }
        updateCounter();
        // endPending is cleared before the command is sent, so this runs once per shot. An active
        // unit must exist here, since getActiveUnit() is dereferenced.
        if (ShotController.endPending && !z) {
            Client.getInstance().sendShotDone();
            getActiveUnit().active = false;
            ShotController.endPending = false;
            Client.getInstance().sendCommand(GameConfig.eventCode);
        }
    }
}
