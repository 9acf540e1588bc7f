/*
 * Copies every stored preference into values once at start. cache names the very same table, so a
 * write through either name shows in both.
 */
package app.dialog2;

import android.content.Context;

import java.util.Hashtable;
import java.util.Map;

import app.browser.StringLookup;

/** The start screen's stored choices, loaded at start from the preferences ToolbarClickListener writes. */
public final class PrefsStore {
    public static final Hashtable<String, Object> values = new Hashtable<>();
    public static final Hashtable<String, Object> cache = values;

    public static void load(Context context) {
        // Entries already present are overwritten, and keys no longer stored stay in the table.
        for (Map.Entry<String, ?> entry : context.getSharedPreferences(StringLookup.lookup(""), 0).getAll().entrySet()) {
            values.put(entry.getKey(), entry.getValue());
        }
    }
}
