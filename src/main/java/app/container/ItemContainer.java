/*
 * A thin wrapper that appends items to the list held by an ItemList. It adds no checks of its own,
 * so items go in exactly as given.
 */
package app.container;

import model.Item;

import app.browser.ui.view.ItemList;

public final class ItemContainer {
    public final ItemList container;

    public ItemContainer(ItemList container) {
        this.container = container;
        blank();
    }

    public static void noop(String first, String second) {}

    public static String blank() {
        return "";
    }

    public final void addItem(Item item) {
        container.items.add(item);
        blank();
    }
}
