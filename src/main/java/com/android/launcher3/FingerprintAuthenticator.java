/*
 * Runs a fingerprint check behind a themed dialog. authenticate creates an AES/CBC/PKCS7 key in
 * the Android keystore that requires user authentication, initializes a cipher with it, and passes
 * that cipher to FingerprintManager as a CryptoObject. Platform events pass through
 * FingerprintCallbackAdapter to an anonymous AuthCallback, which writes status text into the
 * shared authDialog and forwards each event to the BiometricCallback. Cancelling the dialog
 * cancels the CancellationHandler kept in cancelState, and the platform signal is tied to that
 * handler. The availability checks delegate to DrawerPrefs.
 */
package com.android.launcher3;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.RemoteException;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.ProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import projekt.launcher.biometrics.BiometricCallback;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintAuthenticator extends BiometricAuthenticator {

    /**
     * The key alias is drawn once when the class loads, so each process uses a fresh alias.
     * authenticate generates a key under it on every call, and key generation and lookup must both
     * use this same alias.
     */
    public static final String keyName = UUID.randomUUID().toString();
    /**
     * Assigned by authenticate only once the cipher is ready, and read by the callbacks and by
     * setStatusText, which skip status updates while it is null.
     */
    public AuthDialog authDialog;
    /**
     * Cancel state for the latest authentication; onDialogCancel cancels it, and the platform
     * signal created from it follows.
     */
    public CancellationHandler cancelState;

    public KeyStore keyStore;
    public Cipher cipher;

    public FingerprintAuthenticator(Builder builder) {
        super(builder);
    }

    @Override
    public void authenticate(BiometricCallback callback) {
        // Failures in key creation are only printed, so the cipher setup below runs regardless.
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");

            // An AndroidKeyStore instance must be loaded before use; it takes no stream or
            // password.
            keyStore.load(null);
            // Because the key requires user authentication, it only works after a fingerprint
            // match, which is why the cipher goes to the platform inside a CryptoObject.
            KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_ENCRYPT |
                    KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build();

            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES);
            keyGenerator.init(keyGenParameterSpec);
            keyGenerator.generateKey();
        } catch (KeyStoreException | NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException |
                IOException | ProviderException e) {
            e.printStackTrace();
        }
        try {
            // The transformation must match the block mode and padding the key was generated with,
            // or init would reject the key.
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }

        boolean cipherReady;
        try {
            keyStore.load(null);
            // AndroidKeyStore returns its keys with a null password; the cast relies on the AES
            // key generated above.
            SecretKey key = (SecretKey) keyStore.getKey(keyName, null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            cipherReady = true;

        } catch (KeyPermanentlyInvalidatedException invalidated) {
            cipherReady = false;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }

        if (cipherReady) {
            CancellationHandler handler = new CancellationHandler();
            cancelState = handler;
            // Each event updates the dialog first and then forwards to the BiometricCallback; a
            // RemoteException from the callback is rethrown unchecked.
            FingerprintCompat.AuthCallback authCallback = new FingerprintCompat.AuthCallback() {
                @Override
                public void onHelp(int code, CharSequence helpString) {
                    setStatusText(FingerprintAuthenticator.this, String.valueOf(helpString));
                    try {
                        callback.onAuthenticationHelp(code, helpString);
                    } catch (RemoteException e) {
                        throw new RuntimeException("Failed to deliver fingerprint result", e);
                    }
                }

                @Override
                public void onFailed() {
                    setStatusText(FingerprintAuthenticator.this, context.getString(R.string.fail_message));
                    try {
                        callback.onAuthenticationFailed();
                    } catch (RemoteException e) {
                        throw new RuntimeException("Failed to deliver fingerprint result", e);
                    }
                }

                @Override
                public void onError(int code, CharSequence errString) {
                    // A cancel error shows the app's own cancel string instead of the platform
                    // text, for example after the dialog cancelled the signal.
                    setStatusText(FingerprintAuthenticator.this, code != FingerprintManager.FINGERPRINT_ERROR_CANCELED ?
                            errString.toString() : context.getString(R.string.auth_dialog_cancel));
                    try {
                        callback.onAuthenticationError(code, errString);
                    } catch (RemoteException e) {
                        throw new RuntimeException("Failed to deliver fingerprint result", e);
                    }
                }

                @Override
                public void onSuccess(FingerprintCompat.AuthResult result) {
                    // Only success closes the dialog before the callback runs; help and failure
                    // leave it open so the user can try again.
                    if (authDialog != null) authDialog.dismiss();
                    try {
                        callback.onAuthenticationSuccessful();
                    } catch (RemoteException e) {
                        throw new RuntimeException("Failed to deliver fingerprint result", e);
                    }
                }
            };

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager manager = FingerprintCompat.getFingerprintManager(context);
                // With no FingerprintManager, nothing listens for a finger, but the dialog below
                // is still shown.
                if (manager != null) {
                    // Create the platform signal lazily, honouring an earlier cancel
                    Object signalObject;
                    synchronized (handler) {
                        // Only the first caller creates the signal; if the handler was already
                        // marked canceled, the new signal starts out cancelled, so the platform
                        // request is cancelled from the start.
                        if (handler.cancellationSignal == null) {
                            CancellationSignal newSignal = new CancellationSignal();
                            handler.cancellationSignal = newSignal;
                            if (handler.canceled) {
                                newSignal.cancel();
                            }
                        }
                        signalObject = handler.cancellationSignal;
                    }
                    CancellationSignal signal = (CancellationSignal) signalObject;
                    // The CryptoObject ties the match to the keystore key, and
                    // FingerprintCallbackAdapter converts platform callbacks into the AuthCallback
                    // above.
                    manager.authenticate(cipher != null ? new FingerprintManager.CryptoObject(cipher) : null, signal,
                            0, new FingerprintCallbackAdapter(authCallback), null);
                }
            }

            // Dialog style and window background follow the launcher theme
            switch (LauncherThemeKt.getLauncherTheme(context).ordinal()) {
                // Each theme ordinal picks a dialog style and window colour; only ordinals 0 to 3
                // assign authDialog here.
                case 0:
                    authDialog = new AuthDialog(context, callback, 2132017376);
                    // This theme uses a black backdrop before Android O and white from O onward;
                    // setWindowBackground pairs white with a light navigation bar.
                    setWindowBackground(authDialog, Build.VERSION.SDK_INT < Build.VERSION_CODES.O ?
                            Color.BLACK : Color.WHITE);
                    break;
                case 1:
                    authDialog = new AuthDialog(context, callback, 2132017375);
                    setWindowBackground(authDialog, context.getColor(R.color.hidden_apps_auth_window_background_light));
                    break;
                case 2:
                    authDialog = new AuthDialog(context, callback, 2132017374);
                    setWindowBackground(authDialog, Color.BLACK);
                    break;
                case 3:
                    authDialog = new AuthDialog(context, callback, 2132017377);
                    setWindowBackground(authDialog, Color.BLACK);
                    break;
            }

            authDialog.titleView.setText(title);
            authDialog.subtitleView.setText(subtitle);
            authDialog.descriptionView.setText(description);
            authDialog.setOnCancelListener(this::onDialogCancel);
            // The window stays unfocusable through show, so it can copy the activity's system UI
            // visibility before it takes focus.
            authDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            authDialog.show();

            // Sync with the activity's system UI visibility
            authDialog.getWindow().getDecorView().setSystemUiVisibility(Utilities.getActivity(context)
                    .getWindow().getDecorView().getSystemUiVisibility());
            // Focus is allowed again only after the activity's system UI flags have been copied.
            authDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    public boolean isAvailable() {
        return DrawerPrefs.isFingerprintHardwareAvailable(context);
    }

    @Override
    public boolean hasEnrolledFingerprints() {
        return DrawerPrefs.isFingerprintEnrolled(context);
    }

    @Override
    public boolean canUseFingerprint() {
        return DrawerPrefs.isBiometricSupported(context);
    }

    public void onDialogCancel(DialogInterface dialog) {
        // Cancels at most once; a dialog cancel before any authentication finds cancelState null
        // and does nothing.
        if (cancelState != null && !cancelState.isCanceled()) cancelState.cancel();
    }

    /**
     * Builds a two-layer background: an empty GradientDrawable under a rectangle of colour bg
     * inset from the top by the display height. With a height of 1920 px, the colour starts at y =
     * 1920, so it only shows in window area below that.
     */
    public final void setWindowBackground(Dialog dialog, int bg) {
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            GradientDrawable background = new GradientDrawable();

            GradientDrawable innerBackground = new GradientDrawable();
            innerBackground.setShape(GradientDrawable.RECTANGLE);
            innerBackground.setColor(bg);

            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{background, innerBackground});
            layerDrawable.setLayerInsetTop(1, metrics.heightPixels);
            window.setBackgroundDrawable(layerDrawable);

            // Only plain white turns on light navigation bar icons, and only on O and later, where
            // that flag exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && bg == Color.WHITE) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }
    }

    /**
     * Static so the anonymous callback can pass the outer instance; text is dropped while no
     * dialog exists.
     */
    public static void setStatusText(FingerprintAuthenticator authenticator, String text) {
        if (authenticator.authDialog != null) {
            authenticator.authDialog.statusView.setText(text);
        }
    }
}
