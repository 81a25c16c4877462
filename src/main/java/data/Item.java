/*
 * Describes one equipment entry: its sprite parts as parallel per-part arrays (srcX, srcY, srcW,
 * srcH, offsetX, offsetY), five-entry stat arrays, and the text and drawing built from them.
 * setBaseStats and setPlusBonuses take interleaved flat/percent byte pairs. setBaseStats and
 * recomputeStats turn the stored base pairs into statSums using Prefs.currentScene.ammoUsed, so
 * that scene must be set before either runs. describeBonuses and buildLines turn the stored
 * bonuses into display text, and buildLines also refills lines and lineCount. draw paints the
 * 16-pixel inventory icon, while drawSlot paints one part of the worn sprite from ItemBank.images
 * or subItems, depending on Debug settings.
 */
package data;

import app.clan.EquipScreen;
import app.core.ImageWrapper;
import app.core.Painter;
import app.ui.Prefs;
import game.Debug;
import game.ui.PlayerEquipment;
import game.ui.Strings;
import game.ui.TextRenderer;
import pack.PackEntry;

import java.util.Vector;

public class Item {
    /**
     * Per-part source rectangles and draw offsets. drawSlot and copyFrom read all six arrays with
     * the same part number, so they need equal lengths.
     */
    public short[] srcX;
    public short[] srcY;
    public boolean hidden;
    public byte iconIndex;
    public short frame;
    public int maxLevel;
    public byte cost;
    public String displayName;
    public String description;
    public int id;
    public byte[] srcW;
    public byte[] srcH;
    public byte[] offsetX;
    public byte[] offsetY;
    public byte grade;
    /**
     * Filled by buildLines with one entry per nonzero plus bonus; lineCount is kept equal to its
     * size.
     */
    public Vector<String> lines;
    public int lineCount;
    public byte kind;
    public byte mode;
    public int goldPrice;
    public int gemPrice;
    public boolean locked;
    public int stackCount;
    public byte category;
    public int quantity;
    public boolean marked;
    /**
     * Per-part images that drawSlot uses in place of ItemBank.images when Debug.serverType is 2
     * and Debug.renderVersion is above 244.
     */
    PackEntry[] subItems;
    public boolean selectedFlag;
    /**
     * Per-stat totals: the flat bonus plus the percent bonus applied to the scene's ammoUsed
     * value, as set by setBaseStats and recomputeStats.
     */
    public short[] statSums;
    /**
     * Flat and percent halves of the base stat pairs, one entry per stat, stored by setBaseStats.
     */
    public byte[] baseBonus;
    public byte[] percentBonus;
    public short[] extraSums;
    /**
     * Flat and percent halves of the plus pairs, stored by setPlusBonuses and listed by
     * buildLines.
     */
    public byte[] plusBonus;
    public byte[] plusPercentBonus;
    /**
     * Chooses the mode of draw: false draws the sheet icon for frame, true draws icon together
     * with the stack and quantity counts.
     */
    public boolean showStack;
    public ImageWrapper icon;
    public byte tier;
    public short price;
    public byte expiry;
    public int extra;

    /**
     * Every stat array has five entries, one per stat, and all the loops and index reads below
     * assume that. Both counts start at 1, so draw shows no number until they rise.
     */
    public Item() {
        this.lines = null;
        this.stackCount = 1;
        this.quantity = 1;
        this.selectedFlag = false;
        this.statSums = new short[5];
        this.baseBonus = new byte[5];
        this.percentBonus = new byte[5];
        this.extraSums = new short[5];
        this.plusBonus = new byte[5];
        this.plusPercentBonus = new byte[5];
        this.marked = false;
        this.showStack = false;
    }

    /**
     * Copies only the flat, percent and summed base stats, element by element, into this item's
     * own arrays; plus bonuses and extraSums are left as they are.
     */
    public void copyStats(Item aItem) {
        for (int i = 0; i < 5; ++i) {
            this.baseBonus[i] = aItem.baseBonus[i];
            this.statSums[i] = aItem.statSums[i];
            this.percentBonus[i] = aItem.percentBonus[i];
        }
    }

    /**
     * Allocates fresh part arrays sized by the source's srcX. A source with shorter parallel
     * arrays throws. displayName, goldPrice, gemPrice and subItems are not copied.
     */
    public void copyFrom(Item aItem) {
        this.frame = aItem.frame;
        this.iconIndex = aItem.iconIndex;
        this.grade = aItem.grade;
        this.price = aItem.price;
        this.expiry = aItem.expiry;
        int length = aItem.srcX.length;
        this.srcX = new short[length];
        this.srcY = new short[length];
        this.srcW = new byte[length];
        this.srcH = new byte[length];
        this.offsetX = new byte[length];
        this.offsetY = new byte[length];
        for (int i = 0; i < length; ++i) {
            this.srcX[i] = aItem.srcX[i];
            this.srcY[i] = aItem.srcY[i];
            this.offsetX[i] = aItem.offsetX[i];
            this.offsetY[i] = aItem.offsetY[i];
            this.srcW[i] = aItem.srcW[i];
            this.srcH[i] = aItem.srcH[i];
        }
        this.tier = aItem.tier;
        this.category = aItem.category;
        this.copyStats(aItem);
        this.id = aItem.id;
        this.kind = aItem.kind;
    }

    public void draw(Painter canvas, int x, int y, boolean flag) {
        if (!this.showStack) {
            int sheet = 0;
            // Each frame is a 16-pixel row. Frame 70 gives offset 1120, which the loop below turns
            // into sheet 1 at offset 96.
            int offset = this.frame * 16;
            // icons are split over sheets 1024 pixels high
            while (offset >= 1024) {
                offset -= 1024;
                ++sheet;
            }
            canvas.drawTile(EquipScreen.slotIcons[sheet], 0, offset, 16, 16, 0, x, y, 0, flag);
        } else {
            if (this.icon != null) {
                canvas.drawImage(this.icon, x + 8, y + 8, 3, flag);
            }
            if (this.stackCount > 1) {
                TextRenderer.stackFont.drawString(canvas, this.stackCount + "", x + 11, y + 11, 0);
            }
            // Quantity is shown when it is above 1, or when the item is marked and holds at least
            // 1; an unmarked item with quantity 1 shows no number.
            if (this.quantity > 1 && !this.marked || this.quantity >= 1 && this.marked) {
                TextRenderer.quantityFont.drawString(canvas, this.quantity + "", x + 11, y, 0);
            }
        }
        // The marked outline is drawn in both modes, over whatever was painted above.
        if (this.marked) {
            canvas.setColor(0);
            canvas.drawRectOutline(x, y, 16, 16, true);
        }
    }

    public void drawSlot(final Painter canvas, final int dir, final int part, final int x, final int y) {
        if (!this.hidden) {
            // sprite box size depends on the equipment type
            int slotHeight = 24;
            int slotWidth = 0;
            int baseHeight;
            if (this.iconIndex == 0 || this.iconIndex == 1 || this.iconIndex == 2 || this.iconIndex == 4 || this.iconIndex == 5 || this.iconIndex == 8 || this.iconIndex == 9) {
                slotWidth = 24;
                baseHeight = 24;
            }
            else {
                baseHeight = 0;
            }
            if (this.iconIndex == 3) {
                slotWidth = 30;
                baseHeight = 32;
            }
            // Only iconIndex 6 keeps slotHeight 24; every other index takes baseHeight, and 7 then
            // overrides both. So 0, 1, 2, 4, 5, 8 and 9 give 24x24, 3 gives 30x32, 6 gives 29x24,
            // 7 gives 32x32, and any other index gives 0x0.
            if (this.iconIndex == 6) {
                slotWidth = 29;
            }
            else {
                slotHeight = baseHeight;
            }
            if (this.iconIndex == 7) {
                slotWidth = 32;
                slotHeight = 32;
            }
            // Only parts 0 to 5 and directions 0 and 2 are drawn; other values draw nothing. With
            // serverType 2, a renderVersion of 244 or lower cuts the part from ItemBank.images by
            // iconIndex, while a higher version draws that part's whole subItems image instead.
            if (Debug.serverType == 2 && part < 6) {
                if (dir == 0) {
                    if (Debug.renderVersion <= 244) {
                        // The box is anchored at its bottom centre. With x 100, slotWidth 24 and
                        // offsetX 2 the part lands at 100 - 12 + 20 = 108, and its y is y -
                        // slotHeight + offsetY + 40.
                        canvas.drawTile(ItemBank.images[this.iconIndex], this.srcX[part], this.srcY[part], this.srcW[part], this.srcH[part], dir, x - slotWidth / 2 + (this.offsetX[part] + 18), y - slotHeight + (this.offsetY[part] + 40), Painter.flagSixteen | Painter.flagFour, false);
                    }
                    else {
                        canvas.setColor(16711680);
                        canvas.drawFlipped(this.subItems[part].image, x - slotWidth / 2 + (this.offsetX[part] + 18), y - slotHeight + (this.offsetY[part] + 40), dir, Painter.flagSixteen | Painter.flagFour, false);
                        TextRenderer.markerFont.drawText(canvas, " ", x - slotWidth / 2 + (this.offsetX[part] + 18), y - slotHeight + (this.offsetY[part] + 40), 0, false);
                    }
                }
                if (dir == 2) {
                    if (Debug.renderVersion <= 244) {
                        // Direction 2 mirrors the horizontal placement: the same numbers give 100
                        // + 12 - 20 = 92, and the painter flag differs from direction 0.
                        canvas.drawTile(ItemBank.images[this.iconIndex], this.srcX[part], this.srcY[part], this.srcW[part], this.srcH[part], dir, x + slotWidth / 2 - (this.offsetX[part] + 18), y - slotHeight + (this.offsetY[part] + 40), Painter.flagSixteen | Painter.flagEight, false);
                    }
                    else {
                        canvas.drawFlipped(this.subItems[part].image, x + slotWidth / 2 - (this.offsetX[part] + 18), y - slotHeight + (this.offsetY[part] + 40), dir, Painter.flagSixteen | Painter.flagEight, false);
                        canvas.setColor(16711680);
                        TextRenderer.markerFont.drawText(canvas, "  ", x + slotWidth / 2 - (this.offsetX[part] + 18), y - slotHeight + (this.offsetY[part] + 40), 0, false);
                    }
                }
            }
            // serverType 1 always cuts parts from ItemBank.images, whatever renderVersion is.
            if (Debug.serverType == 1 && part < 6) {
                if (dir == 0) {
                    canvas.drawTile(ItemBank.images[this.iconIndex], this.srcX[part], this.srcY[part], this.srcW[part], this.srcH[part], dir, x - slotWidth / 2 + (this.offsetX[part] + 18), y - slotHeight + (this.offsetY[part] + 40), Painter.flagSixteen | Painter.flagFour, false);
                }
                if (dir == 2) {
                    canvas.drawTile(ItemBank.images[this.iconIndex], this.srcX[part], this.srcY[part], this.srcW[part], this.srcH[part], dir, x + slotWidth / 2 - (this.offsetX[part] + 18), y - slotHeight + (this.offsetY[part] + 40), Painter.flagSixteen | Painter.flagEight, false);
                }
            }
        }
    }

    /**
     * values interleaves flat and percent bytes per stat: indexes 0 and 1 are stat 0, indexes 2
     * and 3 are stat 1, and so on, so at most ten entries fit the five-entry arrays. Each sum is
     * flat + ammoUsed * percent / 100 with integer division: values {10, 50} with ammoUsed[0] 30
     * give 10 + 1500 / 100 = 25.
     */
    public void setBaseStats(byte[] values) {
        PlayerEquipment scene = Prefs.currentScene;
        int stat = 0;
        for (int i = 0; i < values.length; ++i) {
            if (i % 2 == 0) {
                // The sum is reset at each flat entry so that repeated calls don't pile up. With
                // an odd length, the last stat keeps only its flat part.
                this.statSums[stat] = 0;
                short[] sums = this.statSums;
                sums[stat] += values[i];
            }
            else {
                short[] sums = this.statSums;
                // The compound assignment narrows the int result back to short, so a total outside
                // the short range wraps.
                sums[stat] += scene.ammoUsed[stat] * values[i] / 100;
                ++stat;
            }
        }
        // The second pass keeps the raw pairs so that recomputeStats can later rebuild the sums
        // from a changed ammoUsed.
        int flat = 0;
        int percent = 0;
        for (int i = 0; i < values.length; ++i) {
            if (i % 2 == 0) {
                this.baseBonus[flat] = values[i];
                ++flat;
            }
            else {
                this.percentBonus[percent] = values[i];
                ++percent;
            }
        }
    }

    /**
     * Splits interleaved pairs the same way setBaseStats does, but computes no sums; buildLines
     * reads the result.
     */
    public void setPlusBonuses(byte[] values) {
        int flat = 0;
        int percent = 0;
        for (int i = 0; i < values.length; ++i) {
            if (i % 2 == 0) {
                this.plusBonus[flat] = values[i];
                ++flat;
            }
            else {
                this.plusPercentBonus[percent] = values[i];
                ++percent;
            }
        }
    }

    /**
     * Flat bonuses come first, then the percent bonuses only while mode is 0 (any other mode adds
     * modeLabel instead), then expiry, then cost. Zero entries are skipped, and every later entry
     * starts with a space, so the text begins with one when baseBonus[0] is 0. For baseBonus
     * {5,0,0,0,0}, mode 1, expiry 3 and cost 2, the result is the first stat label with ' +5.',
     * then the mode label, the expiry label with ': 3.', and the cost label with ' 2.'.
     */
    public String describeBonuses() {
        String text = "";
        if (this.baseBonus[0] != 0) {
            text = text + Strings.firstStatLabel() + " +" + this.baseBonus[0] + ".";
        }
        if (this.baseBonus[1] != 0) {
            text = text + " " + Strings.secondStatLabel() + " +" + this.baseBonus[1] + ".";
        }
        if (this.baseBonus[2] != 0) {
            text = text + " " + Strings.thirdStatLabel() + " +" + this.baseBonus[2] + ".";
        }
        if (this.baseBonus[3] != 0) {
            text = text + " " + Strings.fourthStatLabel() + " +" + this.baseBonus[3] + ".";
        }
        if (this.baseBonus[4] != 0) {
            text = text + " " + Strings.fifthStatLabel() + " +" + this.baseBonus[4] + ".";
        }
        if (this.mode == 0) {
            if (this.percentBonus[0] != 0) {
                text = text + " " + Strings.firstStatLabel() + " +" + this.percentBonus[0] + "%.";
            }
            if (this.percentBonus[1] != 0) {
                text = text + " " + Strings.secondStatLabel() + " +" + this.percentBonus[1] + "%.";
            }
            if (this.percentBonus[2] != 0) {
                text = text + " " + Strings.thirdStatLabel() + " +" + this.percentBonus[2] + "%.";
            }
            if (this.percentBonus[3] != 0) {
                text = text + " " + Strings.fourthStatLabel() + " +" + this.percentBonus[3] + "%.";
            }
            if (this.percentBonus[4] != 0) {
                text = text + " " + Strings.fifthStatLabel() + " +" + this.percentBonus[4] + "%.";
            }
        }
        else {
            text = text + " " + Strings.modeLabel();
        }
        // An expiry of 0 appends a fixed built-in phrase instead of a number.
        if (this.expiry != 0) {
            text = text + " " + Strings.expiryLabel() + ": " + (int) this.expiry + ".";
        }
        else {
            text += " H\u1ebft h\u1ea1n s\u1eed d\u1ee5ng .";
        }
        text = text + " " + Strings.costLabel() + " " + (int) this.cost + ".";
        return text;
    }

    /**
     * Rebuilds lines from scratch on every call and returns the same entries joined together. Each
     * nonzero plus bonus adds one entry and one to lineCount, flat ones before percent ones. Only
     * the plusBonus[0] entry lacks a leading space, and only the last percent entry lacks a
     * trailing one. With only plusBonus[1] at 3, the result is a single entry (a space, the second
     * stat label and ' +3 ') and lineCount is 1.
     */
    public String buildLines() {
        this.lineCount = 0;
        String text = "";
        this.lines = new Vector<>();
        if (this.plusBonus[0] != 0) {
            text = text + Strings.firstStatLabel() + " +" + this.plusBonus[0] + " ";
            this.lines.addElement(Strings.firstStatLabel() + " +" + this.plusBonus[0] + " ");
            ++this.lineCount;
        }
        if (this.plusBonus[1] != 0) {
            ++this.lineCount;
            text = text + " " + Strings.secondStatLabel() + " +" + this.plusBonus[1] + " ";
            this.lines.addElement(" " + Strings.secondStatLabel() + " +" + this.plusBonus[1] + " ");
        }
        if (this.plusBonus[2] != 0) {
            ++this.lineCount;
            text = text + " " + Strings.thirdStatLabel() + " +" + this.plusBonus[2] + " ";
            this.lines.addElement(" " + Strings.thirdStatLabel() + " +" + this.plusBonus[2] + " ");
        }
        if (this.plusBonus[3] != 0) {
            ++this.lineCount;
            text = text + " " + Strings.fourthStatLabel() + " +" + this.plusBonus[3] + " ";
            this.lines.addElement(" " + Strings.fourthStatLabel() + " +" + this.plusBonus[3] + " ");
        }
        if (this.plusBonus[4] != 0) {
            ++this.lineCount;
            text = text + " " + Strings.fifthStatLabel() + " +" + this.plusBonus[4] + " ";
            this.lines.addElement(" " + Strings.fifthStatLabel() + " +" + this.plusBonus[4] + " ");
        }
        if (this.plusPercentBonus[0] != 0) {
            ++this.lineCount;
            text = text + " " + Strings.firstStatLabel() + " +" + this.plusPercentBonus[0] + "% ";
            this.lines.addElement(" " + Strings.firstStatLabel() + " +" + this.plusPercentBonus[0] + "% ");
        }
        if (this.plusPercentBonus[1] != 0) {
            ++this.lineCount;
            text = text + " " + Strings.secondStatLabel() + " +" + this.plusPercentBonus[1] + "% ";
            this.lines.addElement(" " + Strings.secondStatLabel() + " +" + this.plusPercentBonus[1] + "% ");
        }
        if (this.plusPercentBonus[2] != 0) {
            ++this.lineCount;
            text = text + " " + Strings.thirdStatLabel() + " +" + this.plusPercentBonus[2] + "% ";
            this.lines.addElement(" " + Strings.thirdStatLabel() + " +" + this.plusPercentBonus[2] + "% ");
        }
        if (this.plusPercentBonus[3] != 0) {
            ++this.lineCount;
            text = text + " " + Strings.fourthStatLabel() + " +" + this.plusPercentBonus[3] + "% ";
            this.lines.addElement(" " + Strings.fourthStatLabel() + " +" + this.plusPercentBonus[3] + "% ");
        }
        if (this.plusPercentBonus[4] != 0) {
            text = text + " " + Strings.fifthStatLabel() + " +" + this.plusPercentBonus[4] + "%";
            ++this.lineCount;
            this.lines.addElement(" " + Strings.fifthStatLabel() + " +" + this.plusPercentBonus[4] + "%");
        }
        return text;
    }

    /**
     * Zeroes the base stats only; plus bonuses and extraSums are kept.
     */
    public void clearStats() {
        for (int i = 0; i < 5; ++i) {
            this.statSums[i] = 0;
            this.percentBonus[i] = 0;
            this.baseBonus[i] = 0;
        }
    }

    /**
     * Applies the setBaseStats formula to the stored baseBonus and percentBonus, so the sums
     * follow the scene's current ammoUsed values; Prefs.currentScene must be set.
     */
    public void recomputeStats() {
        PlayerEquipment scene = Prefs.currentScene;
        for (int i = 0; i < 5; ++i) {
            this.statSums[i] = 0;
            short[] sums = this.statSums;
            sums[i] += this.baseBonus[i];
            sums = this.statSums;
            sums[i] += scene.ammoUsed[i] * this.percentBonus[i] / 100;
        }
    }

    /**
     * Copies the references into a new array. Replacing an element of the caller's array later
     * does not affect this item, but the entries themselves stay shared.
     */
    public void setSubItems(final PackEntry[] array) {
        this.subItems = new PackEntry[array.length];
        for (int i = 0; i < array.length; ++i) {
            this.subItems[i] = array[i];
        }
    }
}
