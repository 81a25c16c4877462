/*
 * Holds one player's profile, currency and per-gun equipment, and derives the current gun's stat
 * totals and the stat changes between two items. buildEquipment and buildUpgradeEquipment turn the
 * gunIndex row of weaponStats or weaponUpgrades into a five-slot ItemBank. applyEquipment then
 * restarts ammoUsed from baseAmmo and adds each filled slot's recomputed statSums. computeDeltas
 * fills the delta and direction arrays for five stats, and resetDeltas, clearDeltas and
 * resetToBase zero some or all of them again. updateLevel sets level from experience against the
 * static levelThresholds.
 */
package game.ui;

import app.core.ImageWrapper;
import data.Item;
import data.ItemBank;

public class PlayerEquipment {
  /**
   * These static fields are shared by every player instance.
   */
  public static String[] weaponNames;
  public static int[] levelThresholds;
  public static int spareCount;
  /** The price of the item selected for the current gun in the equipment screen. */
  public static short selectedWeapon;
  public int gold;
  public int gems;
  public int level;
  /** A boss or monster: the match makes it an Enemy. */
  public boolean npc;
  public int hp;
  public byte weaponType;
  public ItemBank equipment;
  public ItemBank baseEquipment;
  public ImageWrapper portrait;
  public String playerName;
  public String title;
  public String name;
  public int turn = -1;
  public int kills;
  public int experience;
  public int coins;
  public int rank;
  public int nextLevelXp;
  public byte team;
  public short speed;
  public String tag;
  public int cups;
  public byte gunIndex;
  public short avatarId;
  public byte grenades;
  public final byte modeIdle = 0;
  public final byte modeFire = 1;
  public final byte modeReload = 2;
  /**
   * Rows are guns 0 to 9 and columns the five equipment slots; gunIndex picks the row.
   */
  public short[][] weaponStats = new short[10][5];
  public short[][] weaponUpgrades = new short[10][5];
  public short[] maxAmmo = new short[10];
  /**
   * Per-stat totals rebuilt by applyEquipment; the values are shorts, so sums past 32767 wrap.
   */
  public short[] ammoUsed = new short[5];
  public byte[] dirX = new byte[5];
  public byte[] dirY = new byte[5];
  /**
   * Differences filled by computeDeltas: deltaX for the base bonus and deltaY for the percent
   * bonus, with dirX and dirY holding their signs as 0, 1 or 2.
   */
  public int[] deltaX = new int[5];
  public int[] deltaY = new int[5];
  public MapData inventory = new MapData();
  public short[] baseAmmo = new short[5];
  public String[] itemNames = new String[5];
  public int[] itemCounts = new int[5];
  public boolean isAlive;
  public int clanId;
  /** How many of the combine material the player holds. */
  public int count;

  public PlayerEquipment() {
  }

  /** Starts the per-gun equipment tables empty. */
  public void initGunParts() {
    weaponStats = new short[10][5];
  }

  public void resetDeltas(Item current, Item previous) {
    // Zeros every delta and direction flag for all five stats.
    for (int idx = 0; idx < 5; ++idx) {
      short newVal = 0;
      short oldVal = 0;
      if (previous != null) {
        oldVal = previous.statSums[idx];
      }

      if (current != null) {
        newVal = current.statSums[idx];
      }

      deltaX[idx] = 0;
      deltaY[idx] = 0;
      dirX[idx] = 0;
      dirY[idx] = 0;
    }

  }

  public void accumulate(Item item) {
    for (int idx = 0; idx < 5; ++idx) {
      // The cast keeps the sum in a short, so overflow wraps rather than failing.
      ammoUsed[idx] = (short) (ammoUsed[idx] + item.statSums[idx]);
    }
  }

  public void clearDeltas() {
    for (int idx = 0; idx < 5; ++idx) {
      deltaX[idx] = 0;
      deltaY[idx] = 0;
    }
  }

  public void computeDeltas(Item current, Item previous) {
    // current must be non-null, since its arrays are read for all five stats.
    byte[] curBase = current.baseBonus;
    byte[] curPercent = current.percentBonus;
    byte[] prevBase = null;
    byte[] prevPercent = null;
    if (previous != null) {
      prevBase = previous.baseBonus;
      prevPercent = previous.percentBonus;
    }

    for (int idx = 0; idx < 5; ++idx) {
      byte curBaseV = curBase[idx];
      byte curPercentV = curPercent[idx];
      byte prevBaseV;
      byte prevPercentV;
      if (previous != null) {
        prevBaseV = prevBase[idx];
        prevPercentV = prevPercent[idx];
      } else {
        prevBaseV = 0;
        prevPercentV = 0;
      }

      // On the first stat a null previous is replaced by a new Item with that entry zeroed, so
      // that delta equals the current bonus; later stats read that Item's arrays.
      if (previous == null) {
        previous = new Item();

        for (int k = 0; k < 5; ++k) {
          previous.baseBonus[idx] = 0;
          previous.percentBonus[idx] = 0;
        }

        prevBase = previous.baseBonus;
        deltaX[idx] = curBaseV - prevBase[idx];
        prevPercent = previous.percentBonus;
        deltaY[idx] = curPercentV - prevPercent[idx];
      } else {
        deltaX[idx] = curBaseV - prevBaseV;
        deltaY[idx] = curPercentV - prevPercentV;
      }

      // direction: 0 unchanged, 1 increased, 2 decreased
      if (deltaX[idx] == 0) {
        dirX[idx] = 0;
      } else if (deltaX[idx] > 0) {
        dirX[idx] = 1;
      } else {
        dirX[idx] = 2;
      }

      // The percent bonus follows the same rule: for example 5 against 3 gives delta 2 and
      // direction 1, while 1 against 4 gives -3 and direction 2.
      if (deltaY[idx] == 0) {
        dirY[idx] = 0;
      } else if (deltaY[idx] > 0) {
        dirY[idx] = 1;
      } else {
        dirY[idx] = 2;
      }
    }

  }

  public void resetToBase() {
    // The loop length comes from baseAmmo, so ammoUsed and the delta arrays must be at least as
    // long.
    for (int idx = 0; idx < baseAmmo.length; ++idx) {
      ammoUsed[idx] = baseAmmo[idx];
      deltaX[idx] = 0;
      deltaY[idx] = 0;
    }

  }

  public void buildEquipment(int id) {
    MathUtil.log(" ================> getMyEquip() " + id);
    MathUtil.log(" ================> gun" + gunIndex);
    System.out.println(" ================> gun" + gunIndex);
    // gunIndex must be 0 to 9 to index weaponStats, and id is only logged. Each slot becomes a
    // triple of gun, slot number and stored value.
    short gun = gunIndex;
    short[] slot0 = new short[]{gun, 0, weaponStats[gun][0]};
    short[] slot1 = new short[]{gun, 1, weaponStats[gun][1]};
    short[] slot2 = new short[]{gun, 2, weaponStats[gun][2]};
    short[] slot3 = new short[]{gun, 3, weaponStats[gun][3]};
    short[] slot4 = new short[]{gun, 4, weaponStats[gun][4]};
    equipment = new ItemBank(new short[][]{slot0, slot1, slot2, slot3, slot4});
  }

  public void updateLevel() {
    // Takes the highest index whose threshold experience reaches, the thresholds rising with the
    // index. If none is reached, the level is unchanged.
    for (int idx = levelThresholds.length - 1; idx >= 0; --idx) {
      // For example, with thresholds 0, 100 and 250 and experience 180, the loop skips index 2 and
      // stops at 1.
      if (experience >= levelThresholds[idx]) {
        level = idx;
        break;
      }
    }

  }

  public String getScoreText() {
    // Both text getters return the same gold amount followed by its unit.
    return gold + Strings.goldUnit();
  }

  public String getScoreLabel() {
    return gold + Strings.goldUnit();
  }

  public void buildUpgradeEquipment() {
    short gun = gunIndex;
    short[] slot0 = new short[]{gun, 0, weaponUpgrades[gun][0]};
    short[] slot1 = new short[]{gun, 1, weaponUpgrades[gun][1]};
    short[] slot2 = new short[]{gun, 2, weaponUpgrades[gun][2]};
    short[] slot3 = new short[]{gun, 3, weaponUpgrades[gun][3]};
    short[] slot4 = new short[]{gun, 4, weaponUpgrades[gun][4]};
    baseEquipment = new ItemBank(new short[][]{slot0, slot1, slot2, slot3, slot4});
  }

  public void applyEquipment() {
    // Totals restart from baseAmmo first, so calling this twice does not count the slots twice.
    resetToBase();

    for (int idx = 0; idx < 5; ++idx) {
      // equipment must be built first; empty slots are skipped, and each filled one recomputes its
      // stats before they are added.
      Item[] slots = equipment.slots;
      if (slots[idx] != null) {
        slots[idx].recomputeStats();
        accumulate(equipment.slots[idx]);
      }
    }

  }
}
