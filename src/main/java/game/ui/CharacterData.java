/*
 * Plain data holder for a character's name, title, level and six byte-sized stats.
 */
package game.ui;

public class CharacterData {
	public String name = "", title="";
	public int level;

	public byte strength, agility, vitality, intellect, luck, charisma;
}
