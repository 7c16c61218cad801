package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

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
        // This assumes bqbXiIODNXVvlf holds a SnackbarContentLayout.
        final SnackbarContentLayout content = (SnackbarContentLayout) snackbar.bqbXiIODNXVvlf;

        // Alpha is reset to 1 first, so the 180 ms fade starts from fully opaque even after an
        // earlier partial fade.
        content.TsRUuEgq1epVgFoFxgd.setAlpha(1);
        content.TsRUuEgq1epVgFoFxgd
                .animate()
                .alpha(0)
                .setDuration(180)
                .setStartDelay(0)
                .start();

        // DvRhV58wPEjuyIdzk89MQ0Ie9 is faded only when it is visible.
        if (content.DvRhV58wPEjuyIdzk89MQ0Ie9.getVisibility()
                == View.VISIBLE) {
            content.DvRhV58wPEjuyIdzk89MQ0Ie9.setAlpha(1);
            content.DvRhV58wPEjuyIdzk89MQ0Ie9
                    .animate()
                    .alpha(0)
                    .setDuration(180)
                    .setStartDelay(0)
                    .start();
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // onAnimationEnd also runs after cancel, so dismissEvent is passed on in both cases.
        snackbar.GB3vDJe4vzCk(dismissEvent);
    }
}
