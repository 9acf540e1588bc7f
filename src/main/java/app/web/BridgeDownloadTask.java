/*
 * Saves data carried in a url to a file in the app's download folder, then opens it. run first
 * rejects a name that has a path part and asks for storage permission where the platform needs it.
 * When the name equals temp, it makes up a random name from the url's MIME type. It then strips
 * the url to its payload, decodes that into the file through FileCopier, may rename the file after
 * its CRC-32, and finally reports and opens the result. Every text it shows or builds paths from
 * comes from StringLookup.
 */
package app.web;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Random;

import app.R;
import app.browser.BrowserActivity;
import app.browser.StringLookup;
import app.dialog.Config;
import app.dialog2.ActionHelper;
import checksum.FileChecksum;
import files.FileCopier;
import checker.PermissionChecker;
import requester.PermissionRequester;

/**
 * X5JsBridge.down posts this task with runOnUiThread; it shows messages and opens files, which
 * belong on the main thread.
 */
public final class BridgeDownloadTask implements Runnable {
    public final Activity activity;
    public final String fileName;
    public final String url;
    /**
     * Selects the branch in run: 0 has its own case, and every other value takes the default case.
     */
    public final int mode;

    public BridgeDownloadTask(Activity activity, String fileName, String url, int id) {
        mode = id;
        this.activity = activity;
        this.fileName = fileName;
        this.url = url;
        emptyString();
    }

    public static void noOp(String first, String second) {}
    public static String emptyString() { return ""; }

    /**
     * Accepts only a bare name: "photo.png" passes, "a/photo.png" fails because File.getName
     * returns "photo.png", and "." and ".." fail outright.
     */
    private static boolean isPlainFileName(String name) {
        return name.equals(new File(name).getName()) && !name.equals("..") && !name.equals(".");
    }

    @Override
    public final void run() {


        // A fileName equal to temp makes run invent a name instead of using the one given.
        String temp = emptyString();
        String destination = StringLookup.lookup(emptyString());
        noOp("", "");
        String dir = StringLookup.lookup(emptyString());
        String memoryErrorMsg = StringLookup.lookup(emptyString());
        noOp("", "");
        String fileNamePrefix = StringLookup.lookup(emptyString());
        String chars = StringLookup.lookup(emptyString());
        noOp("", "");
        String finalUrl = this.url;
        noOp("", "");
        noOp("", "");
        String saveFile = StringLookup.lookup(emptyString());
        String myName = this.fileName;
        String writePermission = StringLookup.lookup(emptyString());
        final Activity act = this.activity;
        String readPermission = StringLookup.lookup(emptyString());
        noOp("", "");
        noOp("", "");
        final String fileExtension = StringLookup.lookup(emptyString());

        // This check comes before any permission or file work, so a rejected name ends the task
        // with the saveFile message and writes nothing.
        if (!isPlainFileName(myName)) {
            ActionHelper.showMessage(act, saveFile);
            return;
        }

        switch (mode) {
            case 0 -> {
                try {
                    // SDK_INT greater than LOLLIPOP means API 22 and up; the runtime check is made
                    // only there.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                        int readState = PermissionChecker.check(act, readPermission);
                        if (readState != PackageManager.PERMISSION_GRANTED) {
                            // The request is asynchronous. run does not wait for the answer; it
                            // goes straight on to checkStoragePermission, which decides whether
                            // anything is saved.
                            PermissionRequester.request(act, new String[]{writePermission, readPermission});
                        }
                    }
                    // If act is not a BrowserActivity, this cast throws and the catch below shows
                    // the error message.
                    BrowserActivity browserActivity = (BrowserActivity) act;
                    if (browserActivity.checkStoragePermission()) {
                        if (myName.equals(temp)) {
                            // The MIME type is cut from the url around the markers, and
                            // MimeTypeMap turns it into an extension; a type it does not know ends
                            // the task.
                            String mimeType = finalUrl.substring(0, finalUrl.indexOf("")).substring(finalUrl.indexOf("") + 1);
                            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                            if (ext == null) {
                                ActionHelper.showMessage(act, saveFile);
                                return;
                            }

                            int LEN = 4;
                            StringBuilder randomsb = new StringBuilder();
                            Random r = new Random();
                            StringBuilder path = new StringBuilder(LEN);
                            for (int idx = 0; idx < LEN; idx++) {
                                // Each draw is an index from 0 to 35, so chars must hold at least
                                // 36 characters; a shorter string throws and lands in the outer
                                // catch.
                                path.append(chars.charAt(r.nextInt(36)));
                            }

                            // With LEN 4, the made-up name is fileNamePrefix, then the four random
                            // characters, then the separator and ext, in that order.
                            StringBuilder fullFileName = randomsb
                                    .append(fileNamePrefix + path)
                                    .append("")
                                    .append(ext);

                            myName = fullFileName.toString();
                        }
                        // A name that lacks the required text, whether given or made up, is
                        // rejected before anything is written.
                        if (!myName.contains("")) {
                            ActionHelper.showMessage(act, saveFile);
                            return;
                        }
                        if (finalUrl.contains("")) {
                            // OutOfMemoryError is an Error, not an Exception, so the outer catch
                            // would miss it; this inner catch turns it into memoryErrorMsg.
                            try {
                                // Keeps only what follows the first marker, which FileCopier then
                                // decodes as base64.
                                finalUrl = finalUrl.substring(finalUrl.indexOf("") + 1);
                            } catch (OutOfMemoryError ignored) {
                                ActionHelper.showMessage(act, memoryErrorMsg);
                                return;
                            }
                        }
                        File destinationPath = new File(dir);
                        // The folder and any missing parents are created before the write. A
                        // failure here is not checked, so it shows up as an exception from the
                        // write.
                        if (!destinationPath.exists()) destinationPath.mkdirs();
                        String fileDestPath = destination + myName;
                        // FileCopier creates or truncates the file and then writes the decoded
                        // bytes; bad base64 or an I/O failure goes to the catch.
                        FileCopier.write(finalUrl, fileDestPath);
                        if (fileDestPath.endsWith(fileExtension)) {
                            new FileChecksum(act);
                            // String.replace swaps every occurrence of fileExtension in the path
                            // for the hex CRC-32, and the renamed path is used from here on.
                            String renamedPath = fileDestPath.replace(fileExtension, "" + FileChecksum.compute(new File(fileDestPath)));
                            new File(fileDestPath).renameTo(new File(renamedPath));
                            fileDestPath = renamedPath;
                        }
                        // The message and openFile both use the final path, after any rename.
                        ActionHelper.showMessage(act, String.format(act.getString(R.string.download_pending), fileDestPath));
                        Config.openFile(act, new File(fileDestPath));
                    }
                } catch (Exception e) {
                    emptyString();
                    // Any exception above, such as a failed cast, decode or write, ends here with
                    // one looked-up message.
                    ActionHelper.showMessage(act, StringLookup.lookup(emptyString()));
                }
            }
            // Every mode other than 0 takes this branch, which follows the same steps as mode 0.
            default -> {
                try {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                        int readState = PermissionChecker.check(act, readPermission);
                        if (readState != PackageManager.PERMISSION_GRANTED) {
                            // As in mode 0, the request does not block; checkStoragePermission
                            // still decides whether to save.
                            PermissionRequester.request(act, new String[]{writePermission, readPermission});
                        }
                    }
                    BrowserActivity browserActivity = (BrowserActivity) act;
                    if (browserActivity.checkStoragePermission()) {
                        if (myName.equals(temp)) {
                            // Derived as in mode 0; an unknown MIME type ends the task with
                            // saveFile.
                            String mimeType = finalUrl.substring(0, finalUrl.indexOf("")).substring(finalUrl.indexOf("") + 1);
                            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                            if (ext == null) {
                                ActionHelper.showMessage(act, saveFile);
                                return;
                            }

                            int LEN = 4;
                            StringBuilder randomsb = new StringBuilder();
                            Random r = new Random();
                            StringBuilder path = new StringBuilder(LEN);
                            for (int idx = 0; idx < LEN; idx++) {
                                path.append(chars.charAt(r.nextInt(36)));
                            }

                            StringBuilder fullFileName = randomsb
                                    .append(fileNamePrefix + path)
                                    .append("")
                                    .append(ext);

                            myName = fullFileName.toString();
                        }
                        if (!myName.contains("")) {
                            ActionHelper.showMessage(act, saveFile);
                            return;
                        }
                        if (finalUrl.contains("")) {
                            try {
                                // Caught separately because OutOfMemoryError escapes the outer
                                // Exception catch.
                                finalUrl = finalUrl.substring(finalUrl.indexOf("") + 1);
                            } catch (OutOfMemoryError ignored) {
                                ActionHelper.showMessage(act, memoryErrorMsg);
                                return;
                            }
                        }
                        File destinationPath = new File(dir);
                        if (!destinationPath.exists()) destinationPath.mkdirs();
                        String fileDestPath = destination + myName;
                        FileCopier.write(finalUrl, fileDestPath);
                        if (fileDestPath.endsWith(fileExtension)) {
                            new FileChecksum(act);
                            // As in mode 0, every occurrence of fileExtension in the path becomes
                            // the CRC-32 hex.
                            String renamedPath = fileDestPath.replace(fileExtension, "" + FileChecksum.compute(new File(fileDestPath)));
                            new File(fileDestPath).renameTo(new File(renamedPath));
                            fileDestPath = renamedPath;
                        }
                        ActionHelper.showMessage(act, String.format(act.getString(R.string.download_pending), fileDestPath));
                        Config.openFile(act, new File(fileDestPath));
                    }
                } catch (Exception e) {
                    emptyString();
                    ActionHelper.showMessage(act, StringLookup.lookup(emptyString()));
                }
            }
        }
        emptyString();

    }
}
