/*
 * Runs one system biometric prompt for another component and passes each outcome back through the
 * BiometricCallback binder taken from the "callback" extra. Final outcomes go through report,
 * which sends them and then finishes the activity. Outcomes that leave the prompt open, such as a
 * rejected finger or help text, are sent without finishing. Cancelling from the negative button
 * stops the prompt through the shared CancellationSignal before it reports.
 */
package projekt.launcher.biometrics;

import android.app.Activity;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.RemoteException;

import com.android.launcher3.BiometricPromptAuthenticator;

/**
 * Shows the system BiometricPrompt with the texts from its extras and reports the outcome to the
 * "callback" binder, then finishes.
 */
public class BiometricActivity extends Activity {

    /**
     * Null when the extra is missing; every send checks for null first, so the activity still
     * finishes and simply reports nothing.
     */
    public BiometricCallback callback;
    /**
     * One signal for the whole prompt: authenticate is tied to it, and the negative button cancels
     * it.
     */
    public final CancellationSignal cancellationSignal = new CancellationSignal();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BiometricPromptAuthenticator.CallbackParcelable parcel =
                getIntent().getParcelableExtra("callback");
        // The callback is read even when the activity is recreated, but the return below then
        // starts no second prompt.
        callback = parcel != null ? parcel.callback : null;
        if (savedInstanceState != null) return;
        // BiometricPrompt exists only from API 28 (P), so older systems get the SDK outcome and
        // the activity closes at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            report(() -> callback.onSdkVersionNotSupported());
            return;
        }
        // With no text supplied, the button falls back to the system's cancel label.
        CharSequence negative = getIntent().getCharSequenceExtra("negativeButtonText");
        BiometricPrompt prompt = new BiometricPrompt.Builder(this)
                .setTitle(getIntent().getCharSequenceExtra("title"))
                .setSubtitle(getIntent().getCharSequenceExtra("subtitle"))
                .setNegativeButton(negative != null ? negative : getString(android.R.string.cancel),
                        getMainExecutor(), (d, w) -> {
                            // Cancelling first ends the running authentication before the activity
                            // reports and finishes.
                            cancellationSignal.cancel();
                            report(() -> callback.onAuthenticationCancelled());
                        })
                .build();
        prompt.authenticate(cancellationSignal, getMainExecutor(),
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        // Success is final, so report sends it and closes the activity.
                        report(() -> callback.onAuthenticationSuccessful());
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        // A rejected finger leaves the prompt open for another try.
                        try {
                            if (callback != null) callback.onAuthenticationFailed();
                        } catch (RemoteException ignored) {
                        }
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        // Errors are final as well, including errors that follow a cancel, so
                        // report closes the activity here too.
                        report(() -> callback.onAuthenticationError(errorCode, errString));
                    }

                    @Override
                    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                        try {
                            if (callback != null) callback.onAuthenticationHelp(helpCode, helpString);
                        } catch (RemoteException ignored) {
                        }
                    }
                });
    }

    /**
     * Needed because Runnable can't throw the checked RemoteException, while these lambdas call
     * binder methods that can.
     */
    public interface Report {
        void send() throws RemoteException;
    }

    /** Delivers a final outcome (a dead caller is ignored) and closes the activity. */
    public final void report(Report report) {
        // Sending is skipped without a callback, and a RemoteException from a caller that has died
        // is dropped.
        try {
            if (callback != null) report.send();
        } catch (RemoteException ignored) {
        }
        // Finishes on every path, so a final outcome always closes the screen.
        finish();
    }
}
