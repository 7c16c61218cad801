package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.SnackbarContentLayout;

public class SnackbarAnimationListener extends AnimatorListenerAdapter {

    public final BaseTransientBottomBar snackbar;
    public final int dismissEvent;

    public SnackbarAnimationListener(BaseTransientBottomBar snackbar, int dismissEvent) {
        this.snackbar = snackbar;
        this.dismissEvent = dismissEvent;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // This assumes the bar's view holds a SnackbarContentLayout as its first child.
        final SnackbarContentLayout content = (SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0);

        // Alpha is reset to 1 first, so the 180 ms fade starts from fully opaque even after an
        // earlier partial fade.
        content.getMessageView().setAlpha(1);
        content.getMessageView()
                .animate()
                .alpha(0)
                .setDuration(180)
                .setStartDelay(0)
                .start();

        // The action view is faded only when it is visible.
        if (content.getActionView().getVisibility()
                == View.VISIBLE) {
            content.getActionView().setAlpha(1);
            content.getActionView()
                    .animate()
                    .alpha(0)
                    .setDuration(180)
                    .setStartDelay(0)
                    .start();
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // onAnimationEnd also runs after cancel, so the bar is dismissed in both cases.
        // lib: the bar's hidden callback is not public; dismiss() is its public path
        snackbar.dismiss();
    }
}
