/*
 * Implements the biometric authenticator by handing the prompt to BiometricActivity. authenticate
 * packs the prompt texts and the callback into an Intent, and the callback travels as a binder
 * inside CallbackParcelable so the activity can report the outcome back. The availability checks
 * ask the wrapping BiometricManager for the platform status code on every call.
 */
package com.android.launcher3;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import projekt.launcher.biometrics.BiometricActivity;
import projekt.launcher.biometrics.BiometricCallback;

/**
 * Provides an interface for the Biometrics API.
 */
public final class BiometricPromptAuthenticator extends BiometricAuthenticator {
    public final BiometricManager biometricManager;

    public BiometricPromptAuthenticator(Builder builder) {
        super(builder);
        biometricManager = new BiometricManager(context);
    }

    /**
     * Launches the {@link BiometricActivity} which prompts user for authentication.
     * The callback is passed to it as a binder.
     */
    @Override
    public void authenticate(BiometricCallback biometricCallback) {
        // BiometricActivity reads these extras under these exact keys; the callback cannot go in
        // as a plain object, so it is wrapped in a Parcelable that carries its binder.
        Intent auth = new Intent(context, BiometricActivity.class)
                .putExtra("title", title)
                .putExtra("subtitle", subtitle)
                .putExtra("negativeButtonText", negativeButtonText)
                .putExtra("callback", new CallbackParcelable(biometricCallback));

        context.startActivity(auth);
    }

    @Override
    public boolean canAuthenticate() {
        // Only 1 (hardware unavailable) and 11 (nothing enrolled) give false; every other code,
        // including 0, gives true.
        int result = biometricManager.canAuthenticate();
        return result != 1 && result != 11;
    }

    @Override
    public boolean supportsFallback() {
        return true;
    }

    @Override
    public boolean isAvailableForDevice() {
        // Only code 12 (no hardware, which is also what is returned before Android Q) makes the
        // device count as unsupported.
        return biometricManager.canAuthenticate() != 12;
    }

    public static final class CallbackParcelable implements Parcelable {
        /**
         * Android finds a Parcelable's factory through this public static field named CREATOR.
         */
        public static final CallbackCreator CREATOR = new CallbackCreator();

        public final BiometricCallback callback;

        public CallbackParcelable(BiometricCallback callback) {
            this.callback = callback;
        }

        /**
         * Rebuilds the callback from the binder that writeToParcel wrote; Stub.asInterface gives a
         * proxy when the binder lives in another process.
         */
        public CallbackParcelable(Parcel parcel) {
            //noinspection ConstantConditions
            this.callback = BiometricCallback.Stub.asInterface(parcel.readStrongBinder());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStrongBinder(callback.asBinder());
        }

        public static final class CallbackCreator implements Creator<CallbackParcelable> {
            @Override
            public CallbackParcelable createFromParcel(Parcel parcel) {
                return new CallbackParcelable(parcel);
            }

            @Override
            public CallbackParcelable[] newArray(int size) {
                return new CallbackParcelable[size];
            }
        }
    }
}
