/*
 * A search bar whose tap either opens Sesame's search, hands off to the launcher's search
 * provider, or sends the Google app an ordered broadcast carrying the bar's on-screen geometry. On
 * the provider path the drag layer fades and slides up, but only once the window loses focus,
 * unless it has no focus already. `pendingAnimateOut` records that the drag layer is hidden, so
 * regaining focus or a window visibility change brings it back. `launchSearch` reuses the same
 * hide animation and starts Search Lite when it ends, with a browser and then app details as
 * fallbacks. Theme flags read in the constructor pick the style used when the layout is inflated.
 */
package projekt.launcher.views.qsb;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import java.util.ArrayList;

import com.android.launcher3.R;
import com.android.launcher3.SearchBarHelper;
import com.android.launcher3.SearchResultReceiver;
import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.dragndrop.DragLayer;
import com.android.launcher3.AppGlobals;
import com.android.launcher3.ResourceUtils;
import com.android.launcher3.HotseatQsbListener;
import com.android.launcher3.BaseQsbWidget;
import com.android.launcher3.LauncherPreferences;

import ninja.sesame.lib.bridge.v1.SesameFrontend;
import ninja.sesame.lib.bridge.v1.SesameInitOnComplete;

import projekt.launcher.App;

/**
 * Search bar above the hotseat.<br>
 * The drag layer is hidden while a search is launched from it.
 */
public class HotseatQsbWidget extends BaseQsbWidget {

    /**
     * Read once in the constructor; onFinishInflate lets darkTheme win over altTheme when both are
     * set.
     */
    public final boolean
            altTheme,
            darkTheme;

    /**
     * The running visibility animation, or null once it has ended; launchSearch relies on hideQsb
     * leaving a fresh set here to attach its listener.
     */
    public AnimatorSet animatorSet;
    /**
     * Set when a tap should hide the drag layer but the window still has focus;
     * onWindowFocusChanged acts on it when focus is lost.
     */
    public boolean hideOnFocusLoss;
    /**
     * True from hideQsb until the drag layer is shown again, so focus or visibility changes know
     * there is something to restore.
     */
    public boolean pendingAnimateOut;
    /**
     * Set here only when Sesame is already connected; it chooses the tap path in onClick and the
     * icon in onFinishInflate, which runs after the constructor.
     */
    public boolean sesameSearchEnabled;

    /**
     * When true, updateMargins leaves the layout params untouched.
     */
    public boolean marginFixed;

    public HotseatQsbWidget(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        LauncherPreferences prefs = App.getDataManager();
        darkTheme = prefs.isSearchBarColoredG();
        altTheme = prefs.isSearchBarOriginalG();

        // Until Sesame is connected, a listener registered with the app receives the preferences
        if (!SesameFrontend.isConnected()) {
            App.initListeners.add(new HotseatQsbListener(this, prefs));
        } else {
            sesameSearchEnabled = prefs.isSesameWorkspaceSearchEnabled();
        }

        setOnClickListener(this);
    }

    /**
     * Same rule as a provider-handled tap: defer the hide while focused, otherwise hide now.
     */
    public static void hideOnFocus(HotseatQsbWidget widget) {
        if (widget.hasWindowFocus()) widget.hideOnFocusLoss = true;
        else widget.hideQsb();
    }

    @Override
    public void updateMargins() {
        if (marginFixed) return;

        // Keep the bar above the drag layer's bottom inset
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        //noinspection ConstantConditions
        lp.bottomMargin = computeBottomMargin(launcher, launcher.dragLayer.insets);
    }

    @Override
    public int adjustWidth(int width) {
        // Subtract the horizontal padding of the hotseat layout
        final ViewGroup dockLayout = launcher.hotseat.getLayout();
        // Example: width 1080 with dock padding 24 and 24 gives 1032.
        width -= dockLayout.getPaddingLeft() + dockLayout.getPaddingRight();
        return width;
    }

    /**
     * Cancelling the old set first stops two sets animating the same drag layer properties at
     * once. Hiding fades alpha to 0 and moves it up by half the hotseat height with int division,
     * e.g. height 201 gives -100; showing returns alpha to 1 and translation to 0.
     */
    public final void animateVisibility(boolean hide, boolean animate) {
        // Stop the current animation if any
        if (animatorSet != null) {
            animatorSet.cancel();
        }

        animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a, boolean b) {
                // Clears the field only if it still holds this set, so a cancelled older set
                // cannot null out a newer one.
                if (a == animatorSet) animatorSet = null;
            }
        });

        final DragLayer dlContentView = launcher.dragLayer;
        final ObjectAnimator translation;
        if (hide) {
            animatorSet.play(ObjectAnimator.ofFloat(dlContentView, View.ALPHA, 0f));
            translation = ObjectAnimator.ofFloat(dlContentView, View.TRANSLATION_Y,
                    -launcher.hotseat.getHeight() / 2);
            translation.setInterpolator(new AccelerateInterpolator());
        } else {
            animatorSet.play(ObjectAnimator.ofFloat(dlContentView, View.ALPHA, 1f));
            translation = ObjectAnimator.ofFloat(dlContentView, View.TRANSLATION_Y,
                    0f);
            translation.setInterpolator(new DecelerateInterpolator());
        }
        animatorSet.play(translation);

        // The 200 ms applies to both the alpha and the translation animators.
        animatorSet.setDuration(200);
        animatorSet.start();

        // Starting and then ending jumps to the final values and still fires end listeners, so the
        // non-animated path ends in the same state and clears animatorSet.
        if (!animate) {
            // Skip straight to the end state
            animatorSet.end();
        }
    }

    public final void applyTint() {
        final LauncherPreferences prefs = App.getDataManager();

        int gLogoColor = prefs.getGiconQsbColor();
        // -1 means no custom logo colour; unless the original G is wanted, the theme's primary
        // text colour is used, otherwise the icons keep their own colours.
        if (gLogoColor == -1 && !prefs.isSearchBarOriginalG()) {
            gLogoColor = ResourceUtils.getAttrColor(getContext(), android.R.attr.textColorPrimary);
        }

        if (gLogoColor != -1) {
            final ImageView logoView = findViewById(R.id.g_icon);
            final ImageView micIcon = findViewById(R.id.mic_icon);

            logoView.setColorFilter(gLogoColor);
            micIcon.setColorFilter(gLogoColor);
        }

        final int bgColor = prefs.getWorkspaceQsbColor();
        // Only a changed background colour drops the cached drawable, so the next draw rebuilds it
        // with the new tint.
        if (tintColor != bgColor) {
            tintColor = bgColor;

            cachedDrawable = null;

            invalidate();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Clicks on child views are left to the base class.
        if (view != this) return;

        if (sesameSearchEnabled) {
            AppGlobals appGlobals = AppGlobals.instance;
            Activity activity = appGlobals.launcher;
            if (activity != null) {
                try {
                    // The explicit package targets one app; if it is missing the exception is
                    // ignored, and the method returns either way so no other search path runs.
                    Intent intent = new Intent("ninja.sesame.app.action.OPEN_SEARCH");

                    intent.setPackage("ninja.sesame.app.edge");
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
            }

            // no need to do anything else
            return;
        }

        final SearchBarHelper helper = new SearchBarHelper(this, false);
        // When the provider can take over, the tap is counted in shared preferences and the drag
        // layer is hidden.
        if (launcher.searchController.provider.canHandle(helper.getBounds(), helper.useMic)) {
            final SharedPreferences prefs = Utilities.getSharedPrefs(getContext());
            // Increment hotseat click activity count
            int count = prefs.getInt("key_hotseat_qsb_tap_count", 0);
            prefs.edit().putInt("key_hotseat_qsb_tap_count", count + 1).apply();

            // With window focus, hide once it is lost; otherwise hide right away
            if (hasWindowFocus()) hideOnFocusLoss = true;
            else hideQsb();
        } else {
            // Ask the Google app to open its search from this bar
            final Context context = getContext();

            // Pass the QSB rect to the search bar app
            int[] location = new int[2];
            getLocationInWindow(location);

            // The bar's rect in window coordinates: at (40, 1500) with size 1000x150 it is
            // (40,1500,1040,1650); inset with padding 16 and 8 shrinks both sides to
            // (56,1508,1024,1642).
            Rect sourceBounds = new Rect(0, 0, getWidth(), getHeight());
            sourceBounds.offset(location[0], location[1]);

            // Inset the search bar's padding
            sourceBounds.inset(getPaddingLeft(), getPaddingTop());

            View logoView = findViewById(R.id.g_icon);

            Intent i = new Intent("com.google.nexuslauncher.FAST_TEXT_SEARCH");
            i.setSourceBounds(sourceBounds);

            // Tells the receiver to draw the mic fully transparent when it is not visible here.
            if (micView.getVisibility() != View.VISIBLE) {
                i.putExtra("source_mic_alpha", 0f);
            }

            // Sent only to receivers registered at runtime in that package, at foreground
            // priority; the result of the ordered broadcast comes back to a SearchResultReceiver
            // built from this widget.
            context.sendOrderedBroadcast(
                    i.putExtra("source_round_left", true)
                            .putExtra("source_round_right", true)
                            .putExtra("source_logo_offset",
                                    SearchBarHelper.getOffset(logoView, sourceBounds))
                            .putExtra("source_mic_offset",
                                    SearchBarHelper.getOffset(micView, sourceBounds))
                            .putExtra("use_fade_animation", true)
                            .setPackage("com.google.android.googlequicksearchbox")
                            .addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY | Intent.FLAG_RECEIVER_FOREGROUND),
                    null, new SearchResultReceiver(this), null, 0, null, null);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        ContextThemeWrapper ctx = new ContextThemeWrapper(getContext(),
                darkTheme ? R.style.AppTheme_Dark
                        : altTheme ? R.style.AppTheme_SearchBar
                        : R.style.AppTheme);

        // Inflated with the themed context so the child views take the chosen style.
        inflate(ctx, R.layout.search_widget_mid, this);

        // The icon is swapped before applyTint so the logo tint lands on the Sesame icon too.
        if (sesameSearchEnabled) {
            ImageView iv = findViewById(R.id.g_icon);
            if (iv != null) iv.setImageResource(R.drawable.ic_sesame_search);
        }

        applyTint();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus after a deferred tap hides now; regaining focus clears the deferral and
        // animates the drag layer back if it was hidden.
        if (!hasFocus && hideOnFocusLoss) {
            // User left launcher
            hideQsb();
        } else if (hasFocus) {
            hideOnFocusLoss = false;
            if (pendingAnimateOut) {
                pendingAnimateOut = false;
                animateVisibility(false, true /* animate */);
            }
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Make sure the view isn't hidden when the launcher is visible again
        hideOnFocusLoss = false;
        if (pendingAnimateOut) {
            pendingAnimateOut = false;
            animateVisibility(false, false /* animate */);
        }
    }

    public static int computeBottomMargin(Launcher launcher, Rect insets) {
        // Bottom padding of the hotseat plus the bottom inset
        final Resources res = launcher.getResources();
        // Example: bottom padding 16 with inset 48 gives 64; with inset 0 and a vertical space of
        // 24 it gives 40.
        final int hotseatBottomPadding = res.getDimensionPixelSize(R.dimen.hotseat_bottom_padding);
        final int elevation;

        // Without a bottom inset, a fixed vertical space is used instead
        if (insets.bottom == 0) elevation = res.getDimensionPixelSize(R.dimen.qsb_margin_vert_space);
        else elevation = insets.bottom;

        return hotseatBottomPadding + elevation;
    }

    @Override
    public int getBarHeight() {
        // Taken from the device profile's hotseat spec rather than from this view.
        return launcher.getDeviceProfile().hotseatSpec.height;
    }

    @Override
    public void launchSearch() {
        final Intent googleHomeIntent = new Intent("com.google.android.apps.searchlite.WIDGET_ACTION")
                .setComponent(ComponentName.unflattenFromString("com.google.android.apps.searchlite/.ui.SearchActivity"))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra("showKeyboard", true)
                .putExtra("contentType", 12);

        // Fall back when Search Lite can't be resolved
        PackageManager pm = getContext().getPackageManager();
        // No activity resolves Search Lite, so the fallbacks run instead.
        if (pm.queryIntentActivities(googleHomeIntent, 0).isEmpty()) {
            try {
                // Open google.com in a browser instead
                getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://google.com")));
                // Hidden only after the browser started; if it throws, the drag layer stays
                // visible.
                hideQsb();
            } catch (ActivityNotFoundException e) {
                try {
                    // Show the details of the Google app if it is installed
                    getContext().getPackageManager().getPackageInfo("com.google.android.googlequicksearchbox", 0);
                    // getPackageInfo throws when the Google app is absent, which skips the details
                    // screen and does nothing.
                    LauncherAppsCompat.getInstance(getContext()).showAppDetailsForProfile(
                            new ComponentName("com.google.android.googlequicksearchbox", ".SearchActivity"),
                            android.os.Process.myUserHandle());
                } catch (PackageManager.NameNotFoundException qsbAppNotInstalled) {
                }
            }
        } else {
            // hideQsb animates, so a new animatorSet exists right after it returns and the
            // listener below joins that set.
            hideQsb();
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Launch Search Lite once the hide animation has ended
                    getContext().startActivity(googleHomeIntent);
                }
            });
        }
    }

    public final void hideQsb() {
        hideOnFocusLoss = false;
        // Flags are set before animating so a focus change during the animation sees the hidden
        // state.
        pendingAnimateOut = true;
        animateVisibility(true, true /* animate */);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The widget is gone: its Sesame listener goes with it
        for (SesameInitOnComplete listener : new ArrayList<>(App.initListeners)) {
            // Iterating a copy lets matching entries be removed from the shared list; only
            // listeners bound to this instance are dropped.
            if (listener instanceof HotseatQsbListener && ((HotseatQsbListener) listener).widget == this) {
                App.initListeners.remove(listener);
            }
        }
    }
}
