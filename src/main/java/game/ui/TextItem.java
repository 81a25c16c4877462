/*
 * Plain record of an entry's text, numbers and enabled flag, with no behaviour.
 */
package game.ui;

public class TextItem {
    public int id;
    public String title;
    public String subtitle;
    public int level;
    public int rank;
    public int cost;
    public boolean enabled;
}
