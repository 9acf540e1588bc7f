/*
 * Passes a dialog list's item clicks to the item listener, with the controller's dialog and the
 * clicked position.
 */
package app.dialog3;

import android.view.View;
import android.widget.AdapterView;

/** A click on an app dialog's list item: tells the item listener; a plain list then closes. */
public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    public final AlertParams params;
    public final DialogController controller;

    public ItemClickHandler(AlertParams params, DialogController controller) {
        this.params = params;
        this.controller = controller;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // itemClickListener must be set before any click arrives, or this line throws a
        // NullPointerException.
        params.itemClickListener.onClick(controller.dialog, position);
        if (!params.checkable) {
            controller.dialog.dismiss();
        }
    }
}
