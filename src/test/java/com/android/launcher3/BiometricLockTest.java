/*
 * Checks that the biometric lock passes the prompt's outcome to the caller's callback, in the
 * order it happens. Each test builds a plain host activity and asks BiometricPromptAuthenticator
 * to authenticate with a recording callback. It then builds BiometricActivity from the intent the
 * host started and drives the current prompt session through ShadowBiometricPrompt. It idles the
 * main looper so posted callbacks run, compares the recorded events with the expected list, and
 * checks that the activity is finishing.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBiometricPrompt;

import java.util.ArrayList;
import java.util.List;

import projekt.launcher.biometrics.BiometricActivity;
import projekt.launcher.biometrics.BiometricCallback;

import static org.robolectric.Shadows.shadowOf;

/** B11: the biometric lock prompt reports success, and a rejected finger then an error. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BiometricLockTest {

    /**
     * Records each callback as a short tag in the order it arrives, so an assertion on the whole
     * list also fails if an unexpected callback such as help or cancelled turns up.
     */
    static class Recorder extends BiometricCallback.Stub {
        final List<String> events = new ArrayList<>();
        @Override public void onAuthenticationHelp(int c, CharSequence s) { events.add("help"); }
        @Override public void onAuthenticationFailed() { events.add("failed"); }
        /**
         * The error code stays in the tag so the test can tell a lockout from any other error.
         */
        @Override public void onAuthenticationError(int c, CharSequence s) { events.add("error " + c); }
        @Override public void onAuthenticationSuccessful() { events.add("success"); }
        @Override public void onAuthenticationCancelled() { events.add("cancelled"); }
        @Override public void onBiometricAuthenticationInternalError(String e) { events.add("internal"); }
        @Override public void onBiometricAuthenticationNotAvailable() { events.add("na"); }
        @Override public void onBiometricAuthenticationNotSupported() { events.add("ns"); }
        @Override public void onBiometricAuthenticationPermissionNotGranted() { events.add("perm"); }
        @Override public void onSdkVersionNotSupported() { events.add("sdk"); }
    }

    /**
     * Builds BiometricActivity from the very intent the authenticator started rather than from a
     * new one, so whatever that intent carries reaches it. Only create() runs, and the tests drive
     * the prompt straight after, so the session must already exist once onCreate has run.
     */
    private BiometricActivity start(Recorder recorder) {
        // The settings screen asks with its activity as the context.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new BiometricPromptAuthenticator(new BiometricAuthenticator.Builder(host)
                .setTitle("Verify").setSubtitle("Unlock").setNegativeButtonText("Cancel"))
                .authenticate(recorder);
        // authenticate shows no prompt itself; the assertion below checks that it hands off by
        // starting BiometricActivity.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(BiometricActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(BiometricActivity.class, started).create().get();
    }

    @Test
    public void successReachesCallback() {
        Recorder recorder = new Recorder();
        BiometricActivity activity = start(recorder);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("success"), recorder.events);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedFingerprintThenErrorReachCallback() {
        Recorder recorder = new Recorder();
        BiometricActivity activity = start(recorder);
        // A rejected finger alone must report only failed and keep the session open, because the
        // lockout error is delivered to the same session afterwards.
        ShadowBiometricPrompt.failCurrentSessionOnce();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(
                BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "locked");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("failed", "error " + BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT), recorder.events);
        assertTrue(activity.isFinishing());
    }
}
