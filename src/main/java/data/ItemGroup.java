package data;

import java.util.Vector;

/**
 * findCategory returns the first category whose kind matches, skipping null entries, or null when
 * there is no match.
 */
public class ItemGroup {
    public short index;
    public Vector<Category> categories;
    public byte groupId;

    public ItemGroup(byte groupId) {
        this.groupId = groupId;
    }

    public void setCategories(final Vector categories) {
        this.categories = (Vector<Category>) categories;
    }

    public Category findCategory(final int kind) {
        for (int i = 0; i < this.categories.size(); ++i) {
            final Category category = this.categories.elementAt(i);
            if (category != null && category.kind == kind) {
                return category;
            }
        }
        return null;
    }
}
