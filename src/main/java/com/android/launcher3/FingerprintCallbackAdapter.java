/*
 * Bridges the platform fingerprint authentication callback to the launcher's own AuthCallback, so
 * code above it only sees the platform's CryptoObject and none of its other types.
 */
package com.android.launcher3;

import android.hardware.fingerprint.FingerprintManager;

/** Passes the platform fingerprint callbacks on to a {@link FingerprintCompat.AuthCallback}. */
@SuppressWarnings("deprecation")
public final class FingerprintCallbackAdapter extends FingerprintManager.AuthenticationCallback {
    public final FingerprintCompat.AuthCallback callback;

    public FingerprintCallbackAdapter(FingerprintCompat.AuthCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        callback.onError(errorCode, errString);
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        callback.onHelp(helpCode, helpString);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // Only the result's CryptoObject is carried over, wrapped in a new AuthResult for each
        // success.
        callback.onSuccess(new FingerprintCompat.AuthResult(result.getCryptoObject()));
    }

    @Override
    public void onAuthenticationFailed() {
        // A failed attempt is one unrecognised finger and does not end the session; errors arrive
        // through onAuthenticationError instead.
        callback.onFailed();
    }
}
