/*
 * Plain holder of three text fields, with no behaviour.
 */
package game.ui;

public class Labels {
    public String name;
    public String detail;
    public String hint;
}
