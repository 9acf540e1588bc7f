/*
 * Collects the settings for one alert dialog and turns them into an AlertDialogHost. create()
 * expects params to hold an AlertParams, and only the Context constructor stores one. The other
 * constructors store Entry or Object arrays instead. create() copies the title, icon, message,
 * buttons and an optional list from AlertParams onto the dialog's DialogController. Where the
 * controller already has a view, that view is updated as well. It then applies the cancel, dismiss
 * and key listener settings.
 */
package app.alert;

import common.Entry;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertController;

import app.dialog3.AlertDialogHost;
import app.dialog3.AlertParams;
import app.dialog3.ChoiceAdapter;
import app.dialog3.DialogController;
import app.dialog3.ItemClickHandler;

public final class AlertBuilder {
    /**
     * For the Context constructor this is an AlertParams; for the other constructors it is an
     * array of Entry or Object values.
     */
    public final Object params;
    public final int themeResId;

    public AlertBuilder(int i, Entry entry) {
        this.themeResId = i;
        this.params = new Entry[]{entry};
        blank();
    }

    public AlertBuilder(int theme, Object[] params) {
        this.themeResId = theme;
        this.params = params;
        blank();
    }

    public AlertBuilder(Entry entry, Entry entry2) {
        this.themeResId = 62;
        this.params = new Entry[]{entry, entry2};
        blank();
    }

    public AlertBuilder(Context context) {
        // The theme id is resolved once from 0, and that result is resolved again against the
        // context to build the themed wrapper. The first result is the id stored for create() to
        // pass to the dialog.
        int theme = AlertDialogHost.resolveThemeResId(context, 0);
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, AlertDialogHost.resolveThemeResId(
                context, theme));
        this.params = new AlertParams(wrapper);
        this.themeResId = theme;
        blank();
    }

    public static void noop(String first, String second) {}

    public static String blank() {
        return "";
    }

    /**
     * Each optional field of AlertParams is checked for null and copied only when set, so a
     * default AlertParams gives a cancelable dialog with no title, message, buttons or list.
     */
    public AlertDialogHost create() {
        AlertParams params = (AlertParams) this.params;
        AlertDialogHost dialog = new AlertDialogHost(params.context, this.themeResId);
        DialogController controller = dialog.controller;
        // A custom view takes the place of the title and icon, so when one is set, any title or
        // icon in params is ignored.
        if (params.customView != null) {
            controller.customView = params.customView;
        } else {
            if (params.title != null) {
                controller.title = params.title;
                // The title view may not exist yet; in that case only the controller field holds
                // the text.
                if (controller.titleView != null) {
                    controller.titleView.setText(params.title);
                }
            }
            if (params.icon != null) {
                controller.icon = params.icon;
                if (controller.iconView != null) {
                    controller.iconView.setVisibility(View.VISIBLE);
                    controller.iconView.setImageDrawable(params.icon);
                }
            }
        }
        if (params.message != null) {
            controller.message = params.message;
            if (controller.messageView != null) {
                controller.messageView.setText(params.message);
            }
        }
        if (params.positiveButtonText != null) {
            controller.setButton(DialogInterface.BUTTON_POSITIVE, params.positiveButtonText, params.positiveButtonListener);
        }
        if (params.negativeButtonText != null) {
            controller.setButton(DialogInterface.BUTTON_NEGATIVE, params.negativeButtonText, params.negativeButtonListener);
        }
        // A list is built when raw items or a ready adapter is supplied. An explicit adapter takes
        // priority over items.
        if ((params.items != null) || (params.adapter != null)) {
            int listLayout = controller.listLayout;
            AlertController.RecycleListView listView =
                    (AlertController.RecycleListView) (params.inflater != null ? params.inflater
                            : LayoutInflater.from(params.context)).inflate(listLayout, null);
            // Rows use singleChoiceLayout when checkable is false and checkedLayout when it is
            // true.
            int itemLayout = !params.checkable ? controller.singleChoiceLayout :
                    controller.checkedLayout;
            Object adapter = params.adapter;
            if (adapter == null) {
                // The items are wrapped in a ChoiceAdapter that binds each entry to the
                // android.R.id.text1 view of the chosen row layout.
                adapter = new ChoiceAdapter(params.context, itemLayout, android.R.id.text1, params.items);
            }
            controller.listAdapter = ((ListAdapter) adapter);
            // This stays -1 unless the caller set it in AlertParams.
            controller.checkedItem = params.checkedItem;
            if (params.itemClickListener != null) {
                // The click handler gets both params and the controller, so it can reach the
                // caller's itemClickListener and the dialog.
                listView.setOnItemClickListener(new ItemClickHandler(params, controller));
            }
            if (params.checkable) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }
            controller.listView = listView;
        }
        // Every dialog built here can be cancelled, including by a touch outside it, and its
        // dismiss listener is cleared.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(params.cancelListener);
        dialog.setOnDismissListener(null);
        if (params.keyListener != null) {
            dialog.setOnKeyListener(params.keyListener);
        }
        blank();
        return dialog;
    }
}
