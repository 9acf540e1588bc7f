/*
 * Decodes base64 text and writes the bytes to a file, replacing anything already there.
 */
package files;

import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;

public final class FileCopier {
    /** Writes the base64 data of a data url to the file at path. */
    public static void write(String data, String path) throws IOException {
        // The file is opened and emptied before decoding, so bad base64 leaves it empty.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(Base64.decode(data, Base64.DEFAULT));
        }
    }
}
