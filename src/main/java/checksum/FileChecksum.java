/*
 * Computes a file's CRC-32 by streaming it in 8192-byte chunks, so memory use does not grow with
 * the file's size.
 */
package checksum;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.CRC32;

public final class FileChecksum {
    public final Context context;

    public FileChecksum(Context context) {
        this.context = context;
    }

    /** The CRC-32 of the file's bytes, in hex. */
    public static String compute(File file) throws IOException {
        CRC32 crc = new CRC32();
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int count; (count = in.read(buffer)) != -1; ) {
                crc.update(buffer, 0, count);
            }
        }
        // Long.toHexString drops leading zeros, so a CRC of 0x0000abcd becomes "abcd"; the result
        // is one to eight characters long.
        return Long.toHexString(crc.getValue());
    }
}
