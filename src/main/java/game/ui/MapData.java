package game.ui;

/** The inventory slot of a PlayerEquipment; it carries no data of its own. */
public class MapData {
}
