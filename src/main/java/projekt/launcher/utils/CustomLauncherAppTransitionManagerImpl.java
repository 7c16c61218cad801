/*
 * Builds the animation played when an app closes back to the home screen. If the icon that
 * launched the app is still on the workspace and is not a folder, the launcher is force-invisible,
 * and the preference allows it, the closing window is animated into that icon with a scale and a
 * fade. Every other case falls back to the base animator. The inherited launchIcon field links the
 * launch to the return.
 */
package projekt.launcher.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.android.launcher3.LauncherAppTransitionManagerImpl;
import com.android.launcher3.Launcher;
import com.android.launcher3.Workspace;
import com.android.launcher3.folder.FolderIcon;
import com.android.launcher3.RemoteAnimationTargetCompat;
import com.android.launcher3.ItemTagMatcher;

import projekt.launcher.App;

public class CustomLauncherAppTransitionManagerImpl extends LauncherAppTransitionManagerImpl {

    public final boolean animateReturnToHome;
    public final Launcher launcher;

    public CustomLauncherAppTransitionManagerImpl(Context context) {
        super(context);
        this.launcher = Launcher.getLauncher(context);
        // Read once at construction, so a changed preference only applies to a newly created
        // instance.
        this.animateReturnToHome = App.getPreferences().getBoolean("pref_animate_return_to_home", true);
    }

    @Override
    public Animator getReturnToHomeAnimator(RemoteAnimationTargetCompat[] infos) {
        if (launchIcon == null) {
            return super.getReturnToHomeAnimator(infos);
        }

        Workspace workspace = launcher.workspace;
        Object tag = launchIcon.getTag();
        View view = workspace.getFirstMatch(new ItemTagMatcher(workspace, tag));

        // Cleared before deciding, so a second return without a new launch goes straight to the
        // base animator.
        launchIcon = null;
        boolean animateReturnToHome = this.launcher.isForceInvisible() && this.animateReturnToHome;
        boolean hasView = view != null && !(view instanceof FolderIcon);
        if (animateReturnToHome && hasView) {
            AnimatorSet animator = new AnimatorSet();
            Rect source = getClosingWindowBounds(infos);
            addIconScaleAnimator(animator, view, source, true);
            Animator callback = getIconFadeAnimator(view, infos, source, true);
            animator.play(callback);
            return animator;
        }
        return super.getReturnToHomeAnimator(infos);
    }
}
