/*
 * Runs a launcher action named in a START_ACTION intent, then finishes without showing anything.
 * The actions default_page, all_apps, show_overview, hide_content, show_iconpack and app_search
 * start the launcher's home activity with a BundleCallback, whose onLauncherReady runs the action
 * from the same extras through ActionLauncher.launchFromExtras. Any other action runs at once
 * through GestureUtils.launchAction, and a toast appears when that call reports failure.
 */
package projekt.launcher.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.widget.Toast;

import com.android.launcher3.AppGlobals;
import com.android.launcher3.BaseActivity;
import com.android.launcher3.GestureUtils;
import com.android.launcher3.GridInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherCallback;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ActionHandlerActivity extends BaseActivity {

  /**
   * Shared instance passed as the owner argument of launchFromExtras.
   */
  public static final ActionLauncher companion = new ActionLauncher(null);

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    if ("projekt.launcher.action.START_ACTION".equals(intent.getAction())) {
      String action = getIntent().getStringExtra(ActionLauncher.EXTRA_ACTION);
      if (action != null) {
        switch(action) {
            case "default_page":
            case "all_apps":
            case "show_overview":
            case "hide_content":
            case "show_iconpack":
            case "app_search":
              Bundle data = getIntent().getExtras();
              // The action was just read from these extras, so they exist; the check only keeps
              // the non-null contract.
              if (data == null) Intrinsics.throwNpe();
              LauncherCallback cb = new BundleCallback(data);
              // FLAG_ACTIVITY_NEW_TASK with the HOME category brings the launcher's home activity
              // forward from this short-lived activity.
              Intent launcher = new Intent(Intent.ACTION_MAIN)
                      .addCategory(Intent.CATEGORY_HOME)
                      .setPackage("projekt.launcher")
                      .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              cb.applyTo(launcher);
              startActivity(launcher);
              break;
            default:
              Bundle data2 = getIntent().getExtras();
              if (data2 == null) Intrinsics.throwNpe();

              String actionName = data2.getString(ActionLauncher.EXTRA_ACTION);
              if (actionName == null) Intrinsics.throwNpe();
              String packName = data2.getString(ActionLauncher.EXTRA_PACKAGE);
              // Shortcuts made by ActionChooserActivity store a null package, which becomes ""
              // here.
              if (packName == null) packName = "";

              GridInfo inv = AppGlobals.getInstance(this).getGridInfo(this);
              // The point is the middle of the grid; for example, width 1080 and height 1920 give
              // (540.0, 960.0).
              boolean launched = GestureUtils.launchAction(this, actionName, packName,
                      false, new PointF(inv.width / 2.0F, inv.height / 2.0F), true);

              if (!launched) {
                Toast.makeText(this, 2131951671, Toast.LENGTH_SHORT).show();
              }
              break;
        }
      }
    }
    // Also reached for an unrecognized intent or a missing action, which therefore just closes the
    // activity.
    finish();
  }

  public static final class BundleCallback extends LauncherCallback {

    /**
     * Keeps the whole extras bundle so the action can be read once the launcher is ready.
     */
    public BundleCallback(Bundle bundle) { extras = bundle; }

    @Override
    public boolean onLauncherReady(Launcher launcher, boolean alreadyOnHome) {
      ActionLauncher.launchFromExtras(companion, launcher, extras);
      return true;
    }

    public final Bundle extras;
  }

  public static final class ActionLauncher {

    public ActionLauncher(DefaultConstructorMarker marker) {}

    /**
     * Builds the same intent this activity handles, with an explicit package so only this app
     * resolves it.
     */
    public final Intent createStartActionIntent(String action, String launchPackage) {
        Intent intent = new Intent("projekt.launcher.action.START_ACTION")
                .setPackage("projekt.launcher")
                .putExtra(EXTRA_ACTION, action)
                .putExtra(EXTRA_PACKAGE, launchPackage);
        return intent;
    }

    /**
     * Follows the same steps as the default branch of onCreate, but takes any Context, such as the
     * Launcher passed to onLauncherReady.
     */
    public static void launchFromExtras(ActionLauncher owner, Context context, Bundle data) {
      String action = data.getString(EXTRA_ACTION);
      if (action == null) Intrinsics.throwNpe();
      String packName = data.getString(EXTRA_PACKAGE);
      if (packName == null) packName = "";

      GridInfo inv = AppGlobals.getInstance(context).getGridInfo(context);
      boolean launched = GestureUtils.launchAction(context, action, packName,
              false, new PointF(inv.width / 2.0F, inv.height / 2.0F), true);

      if (!launched) {
        Toast.makeText(context, 2131951671, Toast.LENGTH_SHORT).show();
      }
    }

    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_PACKAGE = "package";
  }
}
