/*
 * Static-only helper with no state; decrypt and decryptString are the same function, and each
 * result depends only on the id.
 */
package com.android.launcher3;

/**
 * The app's hidden strings. Nothing is decoded here: each id gives a stable, opaque text derived
 * from the id alone (equal ids give equal texts, the ids in this tree all give different texts).
 * The text is a decimal number, so the code that parses a hidden state code still runs; no such
 * text is a real key, state, address or package name.
 */
public final class StringDecryptor {

    private StringDecryptor() {
    }

    public static String decryptString(long id) {
        // floorMod keeps the result within 0..2147483646, even for the negative ids the callers
        // pass.
        return String.valueOf(Math.floorMod(id, 2147483647L));
    }

    public static String decrypt(long id) {
        return decryptString(id);
    }
}
