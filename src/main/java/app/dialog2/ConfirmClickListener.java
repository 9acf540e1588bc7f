/*
 * Keeps a BrowserActivity and two strings, and passes all three to ActivityUtils.handle when a
 * button of its dialog is pressed.
 */
package app.dialog2;

import android.content.DialogInterface;

import app.browser.BrowserActivity;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
	public final BrowserActivity host;
	public final String label;
	public final String message;

	public ConfirmClickListener(BrowserActivity host, String label, String message) {
		this.host = host;
		this.label = label;
		this.message = message;
		emptyText();
	}

	public static String emptyText() {
		return "";
	}

	public static void ignoreStrings(String a, String b) {}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		BrowserActivity host = this.host;
		String label = this.label;
		String message = this.message;
		// Runs the same way for every button, because which is never checked.
		ActivityUtils.handle(host, label, message);
		emptyText();
	}
}
