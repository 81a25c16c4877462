/*
 * Plain data holder for one entry's kind, level, cost, label and grid cell.
 */
package game.ui;

public class ConfigData {
  public byte kind;
  public byte level;
  public boolean locked;
  public int cost;
  public boolean visible;
  public String label;
  public byte row;
  public byte column;
}
