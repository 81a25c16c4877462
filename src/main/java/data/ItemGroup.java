package data;

import java.util.Vector;

/**
 * findItem returns the first category whose kind matches, skipping null entries, or null when
 * there is no match.
 */
public class ItemGroup {
    public short index;
    public Vector<Category> items;
    public byte groupId;

    public ItemGroup(byte groupId) {
        this.groupId = groupId;
    }

    public void setItems(final Vector items) {
        this.items = (Vector<Category>) items;
    }

    public Category findItem(final int kind) {
        for (int i = 0; i < this.items.size(); ++i) {
            final Category category = this.items.elementAt(i);
            if (category != null && category.kind == kind) {
                return category;
            }
        }
        return null;
    }
}
