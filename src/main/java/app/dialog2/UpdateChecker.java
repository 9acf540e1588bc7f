/*
 * Looks up a remote XML document and offers an update when its version element differs from the
 * installed versionCode. Unless forced, it first skips everything when a stored date equals today.
 * On a mismatch it shows a non-cancelable dialog: the positive button hands the update link to
 * ContextMenuClickListener, and the negative button hands the exit flag to DialogClickHandler mode
 * 1.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import app.R;
import app.browser.BrowserActivity;
import app.browser.StringLookup;
import app.dialog.DialogClickHandler;
import app.web.ContextMenuClickListener;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class UpdateChecker implements Runnable {
	public final boolean forceCheck;
	public final BrowserActivity context;
	public final String url;

	public UpdateChecker(boolean forceCheck, BrowserActivity activity, String url) {
		this.forceCheck = forceCheck;
		this.context = activity;
		this.url = url;
		emptyText();
	}

	public static void ignoreStrings(String a, String b) {}

	public static String emptyText() {
		return "";
	}

	@Override public final void run() {
		BrowserActivity ref = context;
		emptyText();
		ignoreStrings("", "");
		if (!this.forceCheck) {
			emptyText();
			ignoreStrings("", "");
			// The stored string is compared with today's date in the default locale's style, and
			// this method never writes that value itself.
			SharedPreferences preferences = ref.getSharedPreferences(StringLookup.lookup(""), Context.MODE_PRIVATE);
			emptyText();
			ignoreStrings("", "");
			String string = preferences.getString(StringLookup.lookup(""), "");
			DateFormat dateInstance = DateFormat.getDateInstance();
			String format = dateInstance.format(new Date());
			// already checked today
			if (string.equals(format)) {
				emptyText();
				return;
			}
		}
		String address = this.url;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String str = "";
		// Any failure to connect or read leaves this labeled block with str still empty, so the
		// tag search fails and no dialog appears.
		downloaded: {
			try {
				URL url = new URL(address);
				HttpURLConnection con = (HttpURLConnection) url.openConnection();
				// try-with-resources closes the stream before the finally block disconnects, on
				// success and on error.
				try (InputStream in = con.getInputStream()) {
					byte[] data = new byte[1024];
					int count;
					while ((count = in.read(data)) != -1) out.write(data, 0, count);
				} finally {
					con.disconnect();
				}
			} catch (Exception ignored) {
				break downloaded;
			}
			str = out.toString();
			emptyText();
			ignoreStrings("", "");
			// drop a leading marker character
			if (str.startsWith(StringLookup.lookup(""))) {
				str = str.substring(1);
			}
		}
		emptyText();
		ignoreStrings("", "");
		String versionTag = StringLookup.lookup("");
		// Searching the raw text for the tag first means only responses that contain it get
		// parsed.
		int tagIndex = str.indexOf(versionTag);
		if (tagIndex > -1) {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			try {
				DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
				// external entities of the downloaded document are never fetched
				docBuilder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
				InputSource source2 = new InputSource();
				StringReader reader = new StringReader(str);
				source2.setCharacterStream(reader);
				Document doc = docBuilder.parse(source2);
				// Only the first element of each name is read; a missing one makes item(0) null,
				// and the NullPointerException is caught and printed below.
				NodeList nodeList = doc.getElementsByTagName(versionTag);
				Node node = nodeList.item(0);
				String versionCode = node.getTextContent().trim();
				emptyText();
				nodeList = doc.getElementsByTagName(StringLookup.lookup(""));
				node = nodeList.item(0);
				String exitFlag = node.getTextContent().toLowerCase().trim();
				emptyText();
				nodeList = doc.getElementsByTagName(StringLookup.lookup(""));
				node = nodeList.item(0);
				String updateInfo = node.getTextContent().trim();
				emptyText();
				ignoreStrings("", "");
				nodeList = doc.getElementsByTagName(StringLookup.lookup(""));
				node = nodeList.item(0);
				String updateLink = node.getTextContent().trim();
				// Stays 0 if the package lookup fails, so any remote version other than "0" then
				// shows the dialog.
				long installedVersion = 0L;
				try {
					installedVersion = ref.getApplicationContext().getPackageManager()
							.getPackageInfo(ref.getPackageName(), 0).versionCode;
				} catch (Exception ignored) {}
				String versionCodeStr = String.valueOf(installedVersion);
				// This is string inequality, not ordering: installed 42 against remote "43" shows
				// the dialog, "42" shows nothing, and "41" shows it too.
				if (!versionCodeStr.equals(versionCode)) {
					// prepare throws if this thread already has a Looper, and the catch below
					// absorbs that; loop then blocks run while the dialog is up.
					Looper.prepare();
					AlertDialog.Builder builder = new AlertDialog.Builder(ref);
					AlertDialog alertDialog = builder.create();
					emptyText();
					ignoreStrings("", "");
					alertDialog.setTitle(StringLookup.lookup(""));
					emptyText();
					ignoreStrings("", "");
					String q = StringLookup.lookup("");
					alertDialog.setMessage(q + updateInfo);
					ContextMenuClickListener listener = new ContextMenuClickListener(
							this, updateLink, 1
					);
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, ref.getString(R.string.update_now), listener);
					DialogClickHandler onClickAction = new DialogClickHandler(1, exitFlag);
					alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, ref.getString(R.string.action_cancel), onClickAction);
					alertDialog.setCancelable(false);
					// With cancelling turned off, key presses are left to BackKeyListener.
					alertDialog.setOnKeyListener(new BackKeyListener(0));
					alertDialog.show();
					Looper.loop();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		emptyText();
	}
}
