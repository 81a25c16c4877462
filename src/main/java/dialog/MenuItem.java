/*
 * Pairs a display label with the Action it triggers and an optional MenuButton. The two-argument
 * constructor leaves that button null, and the label and button can both be replaced after
 * construction, while the action is a public field.
 */
package dialog;

import game.ui.Action;
import game.ui.MenuButton;

public class MenuItem {

    public String label;
    public Action action;
    private MenuButton extra;

    public MenuItem(String label, Action action) {
        this.label = label;
        this.action = action;
        this.extra = null;
    }

    public MenuItem(String label, Action action, MenuButton extra) {
        this.label = label;
        this.action = action;
        this.extra = extra;
    }

    public Action getAction() {
        return this.action;
    }

    public MenuButton getExtra() {
        return this.extra;
    }

    public String getLabel() {
        return this.label;
    }

    public void setExtra(MenuButton newExtra) {
        this.extra = newExtra;
    }

    public void setLabel(String newLabel) {
        this.label = newLabel;
    }
}
