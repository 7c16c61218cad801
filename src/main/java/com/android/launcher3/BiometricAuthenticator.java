/*
 * Copies the prompt texts from a Builder once, at construction, so later builder changes do not
 * reach an existing authenticator. Capability checks all default to false here. canAuthenticate
 * combines isAvailable and hasEnrolledFingerprints, and isAvailableForDevice defers to
 * isAvailable, so overriding those two also changes the derived answers. Builder setters return
 * the builder for chaining.
 */
package com.android.launcher3;

import android.content.Context;

import projekt.launcher.biometrics.BiometricCallback;

/**
 * Base of the two ways to confirm the user: the fingerprint dialog ({@link FingerprintAuthenticator})
 * and the system biometric prompt ({@link BiometricPromptAuthenticator}). Holds the prompt texts.
 */
public abstract class BiometricAuthenticator {
    public final Context context;
    public final CharSequence title;
    public final CharSequence subtitle;
    public final CharSequence description;
    public final CharSequence negativeButtonText;

    public BiometricAuthenticator(Builder builder) {
        this.context = builder.context;
        this.title = builder.title;
        this.subtitle = builder.subtitle;
        this.description = builder.description;
        this.negativeButtonText = builder.negativeButtonText;
    }

    /** Starts an authentication; its outcome goes to the callback. */
    public abstract void authenticate(BiometricCallback callback);

    public boolean isAvailable() {
        return false;
    }

    public boolean hasEnrolledFingerprints() {
        return false;
    }

    public boolean canUseFingerprint() {
        return false;
    }

    public boolean canAuthenticate() {
        // Both must hold: hardware that is available with no enrolled fingerprint yields false.
        return isAvailable() && hasEnrolledFingerprints();
    }

    public boolean isAvailableForDevice() {
        return isAvailable();
    }

    public boolean supportsFallback() {
        return false;
    }

    public static class Builder {
        /**
         * Only context is fixed at creation; texts never set stay null and are passed on as null.
         */
        public final Context context;
        public CharSequence title;
        public CharSequence subtitle;
        public CharSequence description;
        public CharSequence negativeButtonText;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setSubtitle(CharSequence subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder setNegativeButtonText(CharSequence negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            return this;
        }
    }
}
