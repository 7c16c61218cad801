/*
 * Builds its whole layout in code: a padded vertical column of four text views and a cancel
 * button, set as the dialog's content. Callers fill the public text views, and statusView carries
 * progress. Cancel notifies the callback first and then dismisses; a RemoteException from the
 * callback is ignored, so the dialog still closes.
 */
package com.android.launcher3;

import android.app.Dialog;
import android.content.Context;
import android.os.RemoteException;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import projekt.launcher.biometrics.BiometricCallback;

/**
 * Fingerprint prompt: title, subtitle, description, a status line the authenticator updates, and
 * a cancel button that reports the cancel and closes the dialog.
 */
public class AuthDialog extends Dialog {
    public final BiometricCallback callback;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView descriptionView;
    public final TextView statusView;

    public AuthDialog(Context context, BiometricCallback callback, int themeResId) {
        super(context, themeResId);
        this.callback = callback;
        // getContext is used instead of the passed context because the Dialog wraps it with
        // themeResId, so the views get that theme.
        Context c = getContext();
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        // 24dp padding converted to pixels, 63 px at density 2.625.
        int pad = (int) (24 * c.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(c);
        titleView.setTextSize(20);
        subtitleView = new TextView(c);
        descriptionView = new TextView(c);
        statusView = new TextView(c);
        statusView.setGravity(Gravity.CENTER);
        Button cancel = new Button(c);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            try {
                callback.onAuthenticationCancelled();
            } catch (RemoteException ignored) {
            }
            // cancel() fires any cancel listener and then dismisses the dialog.
            cancel();
        });
        root.addView(titleView);
        root.addView(subtitleView);
        root.addView(descriptionView);
        root.addView(statusView);
        root.addView(cancel);
        setContentView(root);
    }
}
