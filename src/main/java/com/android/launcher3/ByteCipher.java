/*
 * Encrypts and decrypts byte arrays, binding each result to separate associated data.
 */
package com.android.launcher3;

import java.security.GeneralSecurityException;

public interface ByteCipher {
    byte[] encrypt(byte[] data, byte[] associatedData) throws GeneralSecurityException;

    byte[] decrypt(byte[] data, byte[] associatedData) throws GeneralSecurityException;
}
