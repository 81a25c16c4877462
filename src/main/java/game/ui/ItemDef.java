/*
 * Plain data holder for one item definition: its texts, icon and sound names, option strings,
 * numeric stats, rarity and category bytes, loaded icon, short id and requirement values.
 */
package game.ui;

import app.core.ImageWrapper;

public class ItemDef {
	public String name, description, iconName, soundName;
	public String[] options;
	public int stackLimit, durability, maxDurability, price, attack, defense, health;
	public byte rarity, category;
	public ImageWrapper icon;
	public short id;
	public int[] requirements;
}
