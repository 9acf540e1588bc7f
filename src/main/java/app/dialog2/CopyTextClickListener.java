/*
 * Copies the current text of an EditText to the system clipboard when a view is clicked, then
 * shows a short toast.
 */
package app.dialog2;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.browser.BrowserActivity;
import app.browser.StringLookup;

public final class CopyTextClickListener implements View.OnClickListener {
	public final BrowserActivity activity;
	public final EditText textField;

	public CopyTextClickListener(BrowserActivity activity, EditText textField) {
		this.activity = activity;
		this.textField = textField;
		emptyText();
	}

	public static String emptyText() {
		return "";
	}

	public static void ignoreStrings(String a, String b) {}

	@Override
	public final void onClick(View v) {
		Activity activity = this.activity;
		emptyText();
		String string = StringLookup.lookup("");
		// The service is first requested by a looked-up name; if that returns null, the
		// class-based lookup is tried, and a null from both would throw at setPrimaryClip.
		Object service = activity.getSystemService(string);
		ClipboardManager cm = (ClipboardManager) (service != null ? service : activity.getSystemService(ClipboardManager.class));
		EditText editText = this.textField;
		Editable text = editText.getText();
		Editable text2 = editText.getText();
		// The field's text serves as both the clip label and the clip content.
		ClipData clip = ClipData.newPlainText(text, text2);
		cm.setPrimaryClip(clip);
		emptyText();
		ignoreStrings("", "");
		String text3 = StringLookup.lookup("");
		int toastDuration = Toast.LENGTH_SHORT;
		Toast.makeText(activity, text3, toastDuration).show();
		emptyText();
	}
}
