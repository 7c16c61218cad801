/*
 * Declares the encrypt and decrypt operations that an authenticated cipher must supply.
 */
package com.android.launcher3;

import java.security.GeneralSecurityException;

public interface AeadCipher {

  byte[] encrypt(byte[] plaintext) throws GeneralSecurityException;

  byte[] decrypt(byte[] aggregatedAssocData) throws GeneralSecurityException;
}
