/*
 * Handles a dialog button press according to the integer mode chosen at construction, casting the
 * payload to the type that mode expects. Mode 0 opens the file held by a MessageRunnable in
 * another app. Mode 1 ends the process when its string is empty. Any other mode builds and shows a
 * new non-cancelable alert over a BrowserActivity. A payload of the wrong type for its mode throws
 * ClassCastException on click.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

import app.browser.BrowserActivity;
import app.browser.StringLookup;
import app.event.MessageRunnable;
import app.web.ButtonClickListener;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
	public final int mode;
	public final Object payload;

	public DialogClickHandler(int mode, Object payload) {
		this.mode = mode;
		this.payload = payload;
		emptyText();
	}

	public static void ignoreStrings(String a, String b) {}

	/**
	 * Always returns an empty string and has no side effects, so calls that discard its result
	 * change nothing.
	 */
	public static String emptyText() {
		return "";
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Object payload = this.payload;
		switch (mode) {
			case 0 -> {
				MessageRunnable ref = (MessageRunnable) payload;
				dialog.dismiss();
				try {
					emptyText();
					ignoreStrings("", "");
					String view = StringLookup.lookup("");
					Intent intent = new Intent(view);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						Context context = (Context) ref.context;
						String packageName = context.getPackageName();
						emptyText();
						String fp = StringLookup.lookup("");
						Uri uri = FileProvider.getUriForFile(context, packageName + fp, (File) ref.file);
						// setFlags clears any earlier flags; the read grant is added afterwards so
						// the receiving app can open the content URI.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.setDataAndType(uri, Config.mimeTypeOf((File) ref.file));
					} else {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(Uri.fromFile((File) ref.file), Config.mimeTypeOf((File) ref.file));
					}
					((Context) ref.context).startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// The catch casts the context to Activity, so mode 0 needs an Activity there;
					// the exception text is then shown on the UI thread by UiMessageTask.
					Activity activity = (Activity) ref.context;
					String message = e.toString();
					activity.runOnUiThread(new UiMessageTask(activity, message, 0));
				}
				emptyText();
			}
			case 1 -> {
				String message = (String) payload;
				emptyText();
				ignoreStrings("", "");
				// Only an empty string ends the process; any other text leaves the app running
				// after the click.
				if (message.equals("")) {
					System.exit(0);
				}
				emptyText();
			}
			default -> {
				BrowserActivity ref = (BrowserActivity) payload;
				AlertDialog.Builder builder = new AlertDialog.Builder(ref);
				AlertDialog alertDialog = builder.create();
				emptyText();
				alertDialog.setMessage(StringLookup.lookup(""));
				emptyText();
				ignoreStrings("", "");
				alertDialog.setTitle(StringLookup.lookup(""));
				alertDialog.setCancelable(false);
				ButtonClickListener closeDialog = new ButtonClickListener(5);
				emptyText();
				ignoreStrings("", "");
				// -2 is AlertDialog.BUTTON_NEGATIVE, the only button this alert gets.
				alertDialog.setButton(-2, StringLookup.lookup(""), closeDialog);
				alertDialog.show();
				emptyText();
			}
		}
	}
}
