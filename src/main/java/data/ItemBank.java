/*
 * Holds a static catalog of item groups and builds items from it, while each instance holds five
 * equipment slots drawn together with a body sprite. A lookup goes from groupId to an ItemGroup by
 * a linear scan of groups, then from kind to a Category, then from id to the Item entry; setGroups
 * must be called before any lookup. createItem returns a new Item whose fields point at the
 * catalog entry's values, including its part arrays. drawAll paints the slots and body in a fixed
 * back-to-front order.
 */
package data;

import app.core.ImageWrapper;
import app.core.Painter;
import game.enemy.Player;
import pack.FilePack;

import java.util.Vector;

public class ItemBank {
    public static Vector groups;
    public static FilePack[][] frames = new FilePack[10][];
    public static ImageWrapper[] images = new ImageWrapper[10];
    public static byte[][] data = new byte[10][];
    public static byte[][][] patterns = new byte[10][10][];
    public static ImageWrapper[] icons = new ImageWrapper[10];
    public static Vector cache = new Vector();
    public Item[] slots;

    /**
     * Each of the five rows holds groupId, kind and id, and the first two are narrowed to byte. A
     * row that matches nothing leaves its slot null, which the drawSlot methods skip.
     */
    public ItemBank(final short[][] array) {
        (this.slots = new Item[5])[0] = createItem((byte) array[0][0], (byte) array[0][1], array[0][2]);
        this.slots[1] = createItem((byte) array[1][0], (byte) array[1][1], array[1][2]);
        this.slots[2] = createItem((byte) array[2][0], (byte) array[2][1], array[2][2]);
        this.slots[3] = createItem((byte) array[3][0], (byte) array[3][1], array[3][2]);
        this.slots[4] = createItem((byte) array[4][0], (byte) array[4][1], array[4][2]);
    }

    public static void setGroups(final Vector groups) {
        ItemBank.groups = groups;
    }

    /**
     * The new item shares the catalog entry's part arrays and subItems rather than copying them,
     * so changing their elements changes every item built from that entry. Its stat arrays stay
     * the fresh zeros from the constructor, and null is returned when any lookup step fails.
     */
    public static Item createItem(final byte groupId, final byte kind, final short id) {
        final Item item = new Item();
        final Item source = getItem(groupId, kind, id);
        if (source != null) {
            item.iconIndex = source.iconIndex;
            item.grade = source.grade;
            item.price = source.price;
            item.displayName = source.displayName;
            item.expiry = source.expiry;
            item.srcX = source.srcX;
            item.srcY = source.srcY;
            item.offsetX = source.offsetX;
            item.offsetY = source.offsetY;
            item.srcW = source.srcW;
            item.srcH = source.srcH;
            item.kind = source.kind;
            item.category = source.category;
            item.frame = source.frame;
            item.goldPrice = source.goldPrice;
            item.gemPrice = source.gemPrice;
            item.tier = source.tier;
            item.extra = source.extra;
            item.subItems = source.subItems;
            return item;
        }
        return null;
    }

    public static Item getItem(final byte groupId, final byte kind, final short id) {
        final ItemGroup group = findGroup(groupId);
        if (group != null) {
            final Category category = group.findCategory(kind);
            if (category != null) {
                final Item item = category.findById(id);
                if (item != null) {
                    // This writes into the catalog entry itself, so its iconIndex records the
                    // group it was found through, and createItem copies that value.
                    item.iconIndex = groupId;
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first group with a matching id, skipping null entries; groups must already be
     * set by setGroups.
     */
    public static ItemGroup findGroup(final byte groupId) {
        for (int i = 0; i < ItemBank.groups.size(); ++i) {
            final ItemGroup itemGroup = (ItemGroup) ItemBank.groups.elementAt(i);
            if (itemGroup != null && itemGroup.groupId == groupId) {
                return itemGroup;
            }
        }
        return null;
    }

    public static Vector<Item> getItemsInGroup(final byte groupId, final byte index) {
        final ItemGroup group = findGroup(groupId);
        if (group != null) {
            final Vector<Item> vector = new Vector<Item>();
            // Unlike in getItem, index here is a position in the categories vector, not a kind,
            // and an index out of range throws. A missing group gives null, while a null category
            // or array gives an empty vector.
            final Category category = group.categories.elementAt(index);
            if (category != null) {
                final Item[] array = category.toArray();
                if (array != null) {
                    for (int i = 0; i < array.length; ++i) {
                        vector.addElement(array[i]);
                    }
                }
            }
            return vector;
        }
        return null;
    }

    /**
     * Draws back to front: slot 0, slot 4, the body sprite, then slots 1, 2 and 3.
     */
    public void drawAll(final Painter canvas, final int dir, final int frame, final int x, final int y) {
        this.drawSlot0(x, y, dir, frame, canvas);
        this.drawSlot4(x, y, dir, frame, canvas);
        this.drawBody(x, y, dir, frame, canvas);
        this.drawSlot1(x, y, dir, frame, canvas);
        this.drawSlot2(x, y, dir, frame, canvas);
        this.drawSlot3(x, y, dir, frame, canvas);
    }

    /**
     * The frame number is passed as the part index, so Item.drawSlot draws a slot only for frames
     * below 6.
     */
    public void drawSlot4(final int x, final int y, final int dir, final int frame, final Painter canvas) {
        if (this.slots[4] != null) {
            this.slots[4].drawSlot(canvas, dir, frame, x, y);
        }
    }

    public void drawBody(final int x, final int y, final int dir, final int frame, final Painter canvas) {
        // Slot 0's iconIndex picks the body sprite, so slot 0 must be filled before drawAll or
        // drawBody runs.
        ImageWrapper image = Player.spriteTable[this.slots[0].iconIndex];
        // the sprite sheet holds 10 frames stacked vertically
        int frameWidth = image.image.getWidth();
        // A 400-pixel-high sheet gives frames 40 pixels high, and frame 3 is cut from y 120; frame
        // must stay between 0 and 9.
        int frameHeight = image.image.getHeight() / 10;
        canvas.drawTile(image, 0, frame * frameHeight, frameWidth, frameHeight, dir, x, y, Painter.flagThirtyTwo | Painter.flagOne, false);
    }

    public void drawSlot2(final int x, final int y, final int dir, final int frame, final Painter canvas) {
        if (this.slots[2] != null) {
            this.slots[2].drawSlot(canvas, dir, frame, x, y);
        }
    }

    public void drawSlot3(final int x, final int y, final int dir, final int frame, final Painter canvas) {
        if (this.slots[3] != null) {
            this.slots[3].drawSlot(canvas, dir, frame, x, y);
        }
    }

    public void drawSlot1(final int x, final int y, final int dir, final int frame, final Painter canvas) {
        if (this.slots[1] != null) {
            this.slots[1].drawSlot(canvas, dir, frame, x, y);
        }
    }

    public void drawSlot0(final int x, final int y, final int dir, final int frame, final Painter canvas) {
        if (this.slots[0] != null) {
            this.slots[0].drawSlot(canvas, dir, frame, x, y);
        }
    }
}
