/*
 * Streams a file through a SHA-256 MessageDigest in 8 KB chunks, so even a large file is never
 * held in memory at once.
 */
package com.android.launcher3;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 of a file, in lower-case hex; null when the file can't be read.
 */
public class FileChecksum {
    public static String compute(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the file, which ends the loop; try-with-resources
            // closes the stream either way.
            for (int n; (n = in.read(buffer)) > 0; ) digest.update(buffer, 0, n);
            StringBuilder hex = new StringBuilder();
            // %02x pads each byte to two digits and prints negative bytes as unsigned, so the
            // 32-byte digest always gives 64 characters.
            for (byte b : digest.digest()) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
