/*
 * Plain data holder for one list row's index, texts and flags.
 */
package game.ui;

public class ListEntry {
  public int index;
  public String title;
  public String description;
  public boolean selected;
  public boolean enabled;
}
