/*
 * Gives callers the platform FingerprintManager only where the API exists, and defines the
 * abstract callback and result shapes that FingerprintCallbackAdapter fills from platform events.
 */
package com.android.launcher3;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

/**
 * Platform fingerprint access (API 23+), with the callback shape the fingerprint dialog uses.
 */
public final class FingerprintCompat {

    @SuppressWarnings("deprecation")
    public static FingerprintManager getFingerprintManager(Context context) {
        // Below API 23 the manager class cannot be requested, so every caller must handle a null
        // manager.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return null;
        return context.getSystemService(FingerprintManager.class);
    }

    /**
     * Subclasses implement all four methods, and the adapter forwards each platform callback to
     * exactly one of them.
     */
    public abstract static class AuthCallback {
        public abstract void onHelp(int code, CharSequence helpString);

        public abstract void onFailed();

        public abstract void onError(int code, CharSequence errString);

        public abstract void onSuccess(AuthResult result);
    }

    public static final class AuthResult {
        public final FingerprintManager.CryptoObject cryptoObject;

        public AuthResult(FingerprintManager.CryptoObject cryptoObject) {
            this.cryptoObject = cryptoObject;
        }
    }
}
