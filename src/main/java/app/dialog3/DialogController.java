/*
 * Holds what an AlertDialogHost displays, so each piece can be set before the host builds its
 * views. setButton passes straight through to the host. The three layout ids are fixed, while the
 * views, the adapter and the checked position are filled in by whoever sets up the dialog.
 */
package app.dialog3;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

import app.R;

/** What an AlertDialogHost shows: title, icon, message, buttons, a custom view or a list. */
public final class DialogController {
    public final AlertDialogHost dialog;
    public CharSequence title;
    public TextView titleView;
    public Drawable icon;
    public ImageView iconView;
    public CharSequence message;
    public TextView messageView;
    public View customView;
    public final int listLayout = R.layout.dialog_list;
    public final int singleChoiceLayout = R.layout.dialog_item;
    public final int checkedLayout = R.layout.dialog_item_checked;
    public ListAdapter listAdapter;
    /**
     * -1 means no item is checked; a value of 0 or more selects the row at that position.
     */
    public int checkedItem = -1;
    public AlertController.RecycleListView listView;

    public DialogController(AlertDialogHost dialog) {
        this.dialog = dialog;
    }

    public void setButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
        dialog.setButton(which, text, listener);
    }
}
