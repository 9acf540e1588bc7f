/*
 * Holds a mutable list of items that starts empty and is never replaced.
 */
package app.browser.ui.view;

import java.util.ArrayList;
import java.util.List;

import model.Item;

/** The items an ItemContainer adds to. */
public final class ItemList {
    public final List<Item> items = new ArrayList<>();
}
