/*
 * Combines a dialog click listener and a spinner popup presenter in one object, and the
 * constructor fixes mode to choose the role. The four Object fields are reused between the roles.
 * The registration constructor fills them with widgets, the activity and a salt. The spinner role
 * fills them later through setTitle, setAdapter and show. onClick branches on mode, and every cast
 * after that assumes the constructor that set that mode.
 */
package app.dialog2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertController;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.alert.AlertBuilder;
import app.browser.BrowserActivity;
import app.browser.StringLookup;
import app.dialog.Config;
import app.dialog3.AlertDialogHost;
import app.dialog3.AlertParams;
import app.web.ButtonClickListener;
import app.widget.AppSpinner;
import app.widget.ListViewHelper;
import app.widget.PopupListAdapter;
import app.widget.PopupPresenter;

/**
 * 两种用途：
 * mode 0 时校验输入的注册码并弹出结果对话框；
 * mode 1 时作为下拉框的单选对话框弹出层。
 */
public final class DialogActionHandler implements DialogInterface.OnClickListener, PopupPresenter {
    public final int mode;
    /**
     * Mode 0: the code EditText. Mode 1: the AlertDialogHost created by show, or null while none
     * is open.
     */
    public KeyEvent.Callback dialog;
    /**
     * Mode 0: the salt string appended to the user text before hashing. Mode 1: the AppSpinner the
     * popup drives.
     */
    public final Object spinner;
    /**
     * Mode 0: the BrowserActivity used for dialogs and preferences. Mode 1: the title from
     * setTitle, or null if it was never set.
     */
    public Object host;
    /**
     * Mode 0: the EditText whose text is hashed. Mode 1: the PopupListAdapter from setAdapter.
     */
    public Object adapter;

    public DialogActionHandler(EditText codeInput, BrowserActivity activity, EditText userInput, String salt) {
        this.mode = 0;
        dialog = codeInput;
        host = activity;
        adapter = userInput;
        spinner = salt;
        emptyString();
    }

    public DialogActionHandler(AppSpinner spinner) {
        this.mode = 1;
        this.spinner = spinner;
        emptyString();
    }


    public static void ignoreParams(final String ignored1, final String ignored2) {
    }

    public static String emptyString() {
        return "";
    }

    @Override
    public void logError(final int count) {
        Log.e(StringLookup.lookup(emptyString()), StringLookup.lookup(emptyString()));
        emptyString();
    }

    @Override
    public boolean isShowing() {
        return dialog != null ? ((AlertDialogHost) dialog).isShowing() : false;
    }

    @Override
    public int getHorizontalOffset() {
        return 0;
    }

    @Override
    public void dismiss() {
        if (dialog != null) {
            ((AlertDialogHost) dialog).dismiss();
            // Clearing the reference makes a second dismiss do nothing and makes isShowing report
            // false.
            dialog = null;
        }
        emptyString();
    }

    @Override
    public void show(int offsetX, int offsetY) {
        // 未设置适配器时不弹出。
        if (((PopupListAdapter) adapter) == null) {
            emptyString();
            return;
        }
        // 构建容器
        AppSpinner appSpinner = (AppSpinner) spinner;
        AlertBuilder builder = new AlertBuilder(appSpinner.getPopupContext());
        // 设置标题。
        if (((CharSequence) host) != null) {
            ((AlertParams) builder.params).title = ((CharSequence) host);
        }
        // 配置选项，初始化选中项。
        int index = appSpinner.getSelectedItemPosition();
        // 点击回调
        AlertParams p = (AlertParams) builder.params;
        p.adapter = (PopupListAdapter) adapter;
        // Taps on list rows come back to onClick, which in mode 1 selects the row and closes the
        // dialog.
        p.itemClickListener = this;
        // 单选定位
        p.checkedItem = index;
        p.checkable = true;
        // 显示
        dialog = builder.create();
        // The list view of the newly created dialog takes the offsets passed to show, not the 0
        // returned by the offset getters.
        AlertController.RecycleListView listView = ((AlertDialogHost) dialog).controller.listView;
        ListViewHelper.setHorizontalOffset(listView, offsetX);
        ListViewHelper.setVerticalOffset(listView, offsetY);
        ((AlertDialogHost) dialog).show();
        emptyString();
    }

    @Override
    public int getVerticalOffset() {
        return 0;
    }

    @Override
    public Drawable getDropDownBackground() {
        emptyString();
        return null;
    }

    @Override
    public CharSequence getTitle() {
        CharSequence title = (CharSequence) host;
        emptyString();
        return title;
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        // show reads the title back from host and applies it only when it is non-null.
        host = charSequence;
        emptyString();
    }

    @Override
    public void setDropDownBackground(Drawable drawable) {
        // Only logs, and the drawable is not kept, so getDropDownBackground keeps returning null.
        String tag = StringLookup.lookup(emptyString());
        ignoreParams("", "");
        Log.e(tag, StringLookup.lookup(emptyString()));
        emptyString();
    }

    @Override
    public void setHorizontalOffset(int offset) {
        String tag = StringLookup.lookup(emptyString());
        ignoreParams("", "");
        Log.e(tag, StringLookup.lookup(emptyString()));
        emptyString();
    }

    @Override
    public void setAdapter(ListAdapter listAdapter) {
        // Any ListAdapter that is not a PopupListAdapter fails this cast with a
        // ClassCastException.
        adapter = (PopupListAdapter) listAdapter;
        emptyString();
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Read once before branching: a salt string in mode 0, an AppSpinner otherwise.
        Object stored = spinner;
        switch(mode) {
            case 0: {
                String code = ((EditText) dialog).getText().toString().trim();
                int length = code.length();
                Activity activity = (BrowserActivity) host;
                // 对话框文案
                String errorMessage = StringLookup.lookup(emptyString());
                String buttonText = StringLookup.lookup(emptyString());
                String title = StringLookup.lookup(emptyString());
                String successMessage;
                // A trimmed code of six characters or fewer skips the expiry check and uses a
                // fixed success message.
                if(length > 6) {
                    // 前 6 位为校验码，其余为 23 倍天数的十六进制
                    String daysHex = code.substring(6);
                    code = code.substring(0, 6);
                    Calendar calendar = Calendar.getInstance();
                    Date startDate = new Date(StringLookup.lookup(emptyString()));
                    calendar.setTime(startDate);
                    int days = -1;
                    try {
                        // For example, suffix "45" parses to 69, a multiple of 23, so days becomes
                        // 3. "46" gives 70, which is not a multiple, and a suffix that will not
                        // parse throws; both leave days at -1.
                        int parsed = Integer.parseInt(daysHex, 16);
                        if(parsed % 23 == 0) {
                            days = parsed / 23;
                        }
                    }
                    catch(NumberFormatException ignored) {
                    }
                    // Field 6 is Calendar.DAY_OF_YEAR, so the start date moves forward by days, or
                    // back one day when days stayed -1.
                    calendar.add(6, days);
                    Date expiry = calendar.getTime();
                    // An expiry at or before the current time shows the error dialog and returns
                    // before the hash is checked.
                    if(expiry.compareTo(new Date()) <= 0) {
                        AlertDialog alert = new AlertDialog.Builder(activity).create();
                        alert.setMessage(errorMessage);
                        alert.setTitle(title);
                        alert.setCancelable(false);
                        // -2 is DialogInterface.BUTTON_NEGATIVE. The dialog cannot be cancelled,
                        // so this button is its only way out.
                        alert.setButton(-2, buttonText, new ButtonClickListener(2));
                        alert.show();
                        emptyString();
                        return;
                    }
                    String expiryText = expiry.toString();
                    int state = Config.state;
                    // The expiry's Date.toString text goes into the activity's private preferences
                    // (mode 0) and is committed synchronously.
                    SharedPreferences.Editor editor = activity.getPreferences(0).edit();
                    editor.putString(StringLookup.lookup(emptyString()), expiryText);
                    editor.commit();
                    StringBuilder messageBuilder = new StringBuilder(StringLookup.lookup(emptyString()));
                    messageBuilder.append(new SimpleDateFormat(StringLookup.lookup(emptyString())).format(expiry));
                    successMessage = messageBuilder.append(StringLookup.lookup(emptyString())).toString();
                }
                else {
                    successMessage = StringLookup.lookup(emptyString());
                }
                String userText = ((EditText) adapter).getText().toString();
                String salt = ((String) stored);
                String hash;
                try {
                    byte[] input = (userText + salt).getBytes();
                    MessageDigest digest = MessageDigest.getInstance(emptyString());
                    digest.update(input);
                    byte[] bytes = digest.digest();
                    StringBuilder hex = new StringBuilder();
                    int i = 0;
                    while(true) {
                        if(i >= bytes.length) {
                            break;
                        }
                        // Adding 256 forces three hex digits, and substring(1) keeps two,
                        // including any leading zero. Byte 0x0a gives 266, "10a", then "0a". Byte
                        // -1 masks to 255, giving 511, "1ff", then "ff".
                        hex.append(Integer.toString((bytes[i] & 255) + 256, 16).substring(1));
                        ++i;
                    }
                    // Only the first six hex characters, that is the first three digest bytes, are
                    // compared with the code.
                    hash = hex.toString().substring(0, 6);
                }
                catch(NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    // A null hash makes the equals check below false, so a missing algorithm ends
                    // in the error dialog.
                    hash = null;
                }
                // code is now the six-character prefix when a day suffix was present, and
                // otherwise the whole trimmed input.
                if(code.equals(hash)) {
                    int state = Config.state;
                    SharedPreferences.Editor editor = activity.getPreferences(0).edit();
                    editor.putString(StringLookup.lookup(emptyString()), emptyString());
                    editor.commit();
                    // A match leads to two preference writes, each with its own editor and commit.
                    // The first stores an empty value and the second stores the identifier from
                    // ActivityUtils.
                    String identifier = ActivityUtils.getIdentifier(activity);
                    SharedPreferences.Editor identifierEditor = activity.getPreferences(0).edit();
                    identifierEditor.putString(StringLookup.lookup(emptyString()), identifier);
                    identifierEditor.commit();
                    AlertDialog alert = new AlertDialog.Builder(activity).create();
                    alert.setMessage(successMessage);
                    alert.setTitle(title);
                    alert.setCancelable(false);
                    alert.setButton(-2, buttonText, new ButtonClickListener(3));
                    alert.show();
                }
                else {
                    AlertDialog alert = new AlertDialog.Builder(activity).create();
                    alert.setMessage(errorMessage);
                    alert.setTitle(title);
                    alert.setCancelable(false);
                    alert.setButton(-2, buttonText, new ButtonClickListener(4));
                    alert.show();
                }
                emptyString();
                return;
            }
            default: {
                ((AppSpinner) stored).setSelection(which);
                if(((AppSpinner) stored).getOnItemClickListener() != null) {
                    ((AppSpinner) stored).performItemClick(null, which, ((PopupListAdapter) adapter).getItemId(which));
                }

                // Closing after every tap leaves dialog null, so the next show builds a new
                // dialog.
                dismiss();
                emptyString();
                return;
            }
        }
    }

    @Override
    public void logWarning(final int count) {
        Log.e(StringLookup.lookup(emptyString()), StringLookup.lookup(emptyString()));
        emptyString();
    }
}
