/*
 * Shows the intro splash screen: it sets immersive fullscreen, inflates the splash layout and
 * plays a Lottie loading animation whose listener drives the rest. When the animation starts, the
 * loading view is shown, the content is hidden, and a circular reveal is posted on the shared
 * handler for 3.5 seconds later. When it ends, the content and three further views fade in with
 * staggered durations, and the host's intro is finished two seconds later. onDestroyView removes
 * the listener and all pending posts, so none of these steps runs against a destroyed view.
 */
package com.android.launcher3;

import android.animation.Animator;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.launcher3.R;

import projekt.launcher.activities.IntroActivity;

public class SplashFragment extends BaseFragment {

    /** Runs the delayed reveal and finish, so onDestroyView can drop the ones still pending. */
    public final Handler handler = new Handler();

    /**
     * Static so that a posted runnable can run it with the fragment passed in; the circle is
     * centred on the reveal view and shrinks from half its width to zero. If an
     * IllegalStateException is thrown while creating or starting it, the host activity is
     * recreated instead.
     */
    public static void startCircularReveal(SplashFragment fragment, View view) {
        try {
            View revealView = view.findViewById(R.id.reveal_view);
            Animator animator = ViewAnimationUtils.createCircularReveal(revealView, revealView.getMeasuredWidth() / 2, revealView.getMeasuredHeight() / 2, revealView.getWidth() / 2, 0f);
            animator.addListener(new RevealAnimatorListener(fragment, revealView));
            animator.start();
        } catch (IllegalStateException e) {
            fragment.getActivity().recreate();
        }
    }

    // Sticky immersive fullscreen: hides the status and navigation bars.
    public void hideSystemUi(View decorView, int visibility) {
        decorView.setSystemUiVisibility(3846);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View decorView = getActivity().getWindow().getDecorView();
        // The new visibility value is ignored; every change simply reapplies the fullscreen flags,
        // so bars that reappear are hidden again.
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> hideSystemUi(decorView, visibility));
        decorView.setSystemUiVisibility(3846);
        View view = getLayoutInflater().inflate(R.layout.fragment_splash, viewGroup, false);
        TextView textView = view.findViewById(R.id.title);
        View content = view.findViewById(R.id.splash_content);
        View loading = view.findViewById(R.id.loading_view);
        View vg902 = view.findViewById(R.id.vg_902);
        View vg927 = view.findViewById(R.id.vg_927);
        View vg961 = view.findViewById(R.id.vg_961);

        // The welcome string is a format pattern that receives the app name as its argument.
        textView.setText(String.format(getString(R.string.splash_welcome), getString(R.string.app_name)));

        LottieAnimationView lottieAnimationView = view.findViewById(R.id.lottie_loading);
        lottieAnimationView.setAnimation(R.raw.loading_splash);
        // Plays the animation at 1.2 times its normal rate, so the end callback arrives sooner.
        lottieAnimationView.setSpeed(1.2f);

        Animator.AnimatorListener listener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
                loading.setVisibility(View.VISIBLE);
                content.setVisibility(View.GONE);

                // Counted from the animation's start, not its end: the reveal runs 3500 ms after
                // playback begins, whatever the animation's length.
                handler.postDelayed(() -> SplashFragment.startCircularReveal(SplashFragment.this, view), 3500L);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                loading.setVisibility(View.GONE);
                Animation fadeIn = new AlphaAnimation(0, 1);
                fadeIn.setInterpolator(new DecelerateInterpolator());
                fadeIn.setDuration(1000);
                content.setVisibility(View.VISIBLE);
                content.setAnimation(fadeIn);

                Animation fadeIn902 = new AlphaAnimation(0, 1);
                fadeIn902.setInterpolator(new DecelerateInterpolator());
                fadeIn902.setDuration(1000);

                Animation fadeIn927 = new AlphaAnimation(0, 1);
                fadeIn927.setInterpolator(new DecelerateInterpolator());
                // Durations of 1000, 2000 and 3000 ms make the three views appear one after
                // another, though all three become visible at the same moment.
                fadeIn927.setDuration(2000);

                Animation fadeIn961 = new AlphaAnimation(0, 1);
                fadeIn961.setInterpolator(new DecelerateInterpolator());
                fadeIn961.setDuration(3000);

                vg902.setVisibility(View.VISIBLE);
                vg927.setVisibility(View.VISIBLE);
                vg961.setVisibility(View.VISIBLE);

                vg902.setAnimation(fadeIn902);
                vg927.setAnimation(fadeIn927);
                vg961.setAnimation(fadeIn961);

                // The host must be an IntroActivity, or this cast throws; the finish is posted
                // 2000 ms after the animation ends.
                handler.postDelayed(() -> ((IntroActivity)getActivity()).finishIntro(), 2000);
            }
        };
        lottieAnimationView.addAnimatorListener(listener);
        lottieAnimationView.playAnimation();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The reveal and the finish need this view and its activity; a new view posts both again.
        // The listener goes too, as a late-loading animation could still start and end and post them.
        ((LottieAnimationView) getView().findViewById(R.id.lottie_loading)).removeAllAnimatorListeners();
        // A null token makes the handler drop every pending callback and message, both the reveal
        // and the finish.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
