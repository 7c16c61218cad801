/*
 * Lets the user pick a launcher action when the system asks for a shortcut, and returns that
 * shortcut as the activity result. onCreate lists entries through ActionListAdapter, and a tap
 * calls handleActionSelected. An ordinary action builds a START_ACTION intent and finishes at once
 * through setShortcutResult. "custom_app" instead shows a progress dialog and posts an ItemsLoader
 * to the worker handler; showChooserDialog then dismisses that dialog and opens an app picker,
 * with progressDialog as the state shared between these steps.
 */
package projekt.launcher.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AppPickerClickListener;
import com.android.launcher3.BaseActivity;
import com.android.launcher3.AppPickerAdapter;
import com.android.launcher3.GestureUtils;
import com.android.launcher3.ItemsLoader;
import com.android.launcher3.ThemeDelegate;
import com.android.launcher3.ThreadUtils;
import com.android.launcher3.Utilities;
import com.android.launcher3.R;

import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** An activity that allows the user to select a Launcher action to assign to a shortcut. */
public final class ActionChooserActivity extends BaseActivity {

  /**
   * Runs background loading off the main thread, on the shared worker looper.
   */
  public final Handler handler = new Handler(ThreadUtils.getWorkerLooper());
  public final Handler uiHandler = new Handler();

  /**
   * The spinner shown while apps load: the old one is dismissed before a new one is stored each
   * time "custom_app" is chosen, and it is dismissed again when the picker appears.
   */
  public ProgressDialog progressDialog;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    // Only shortcut-creation requests are served; any other launch closes the activity with no
    // result set, so the caller sees RESULT_CANCELED.
    if (!Intent.ACTION_CREATE_SHORTCUT.equals(intent.getAction())) {
      finish();
      return;
    }

    new ThemeDelegate(this).prepare();
    RecyclerView rv = new RecyclerView(this);
    rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    rv.setAdapter(new ActionListAdapter(this, action -> {
      handleActionSelected(this, action);
      // The Kotlin function type must return a value, so the lambda ends with Unit.INSTANCE.
      return Unit.INSTANCE;
    }));
    getContainer().addView(rv);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowCustomEnabled(true);
      Utilities.setupToolbar(this, actionBar);
      // show only the custom view
      actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

      View customView = getLayoutInflater().inflate(2131624161, findViewById(R.id.action_bar_container), false);
      ((TextView) customView.findViewById(R.id.title)).setText(2131952424);
      // Back from the custom bar finishes with no result set, which cancels the shortcut.
      customView.findViewById(R.id.navigation_back).setOnClickListener(v -> finish());
      customView.findViewById(R.id.navigation_search).setVisibility(View.INVISIBLE);
      actionBar.setCustomView(customView);
    }
  }

  public static void handleActionSelected(ActionChooserActivity activity, String action) {
    // The app choice needs the installed app list, which is loaded on the worker thread while a
    // non-cancelable spinner blocks further taps.
    if (Objects.equals(action, "custom_app")) {
      if (activity.progressDialog != null) activity.progressDialog.dismiss();
      ProgressDialog dialog = new ProgressDialog(activity);
      dialog.setMessage(activity.getString(2131951714));
      dialog.setIndeterminate(true);
      dialog.setCancelable(false);
      dialog.show();
      activity.progressDialog = dialog;

      activity.handler.post(new ItemsLoader(activity));
    } else {
      // The shortcut fires this intent later; the package extra is null here, and
      // ActionHandlerActivity reads a missing package as an empty string.
      Intent intent = new Intent("projekt.launcher.action.START_ACTION")
              .setPackage("projekt.launcher")
              .putExtra("action", action)
              .putExtra("package", (String) null);

      String title = activity.getString(GestureUtils.getGestureActionName(action));

      // Only "all_apps" gets its own icon; any other value, for example "show_overview", keeps 0
      // and takes the fallback below.
      int icon = 0;
      switch (action) {
        case "all_apps": icon = 2131231007; break;
      }

      Intent.ShortcutIconResource res;
      // without an own icon the shortcut uses the launcher icon
      if (icon == 0) res = Intent.ShortcutIconResource.fromContext(activity, 2131755009);
      else res = Intent.ShortcutIconResource.fromContext(activity, icon);

      activity.setShortcutResult(intent, title, res);
    }
  }

  public static void showChooserDialog(ActionChooserActivity activity, List list) {
    // A dialog can't be shown on a destroyed activity, so a list that arrives after the activity
    // is gone is dropped.
    if (activity.isDestroyed()) return;
    if (activity.progressDialog != null) activity.progressDialog.dismiss();

    AppPickerAdapter adapter = new AppPickerAdapter(activity, list, null, false);

    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    AppPickerClickListener l = new AppPickerClickListener(activity, adapter);
    builder.setAdapter(adapter, l);
    // Back and outside taps don't close the picker, so it is left only through its click listener.
    builder.setCancelable(false);
    builder.show();
  }

  public static void finishWithShortcut(ActionChooserActivity activity, Intent action, String title,
          Intent.ShortcutIconResource icon) {
    activity.setShortcutResult(action, title, icon);
  }

  public final void setShortcutResult(Intent action, String title, Intent.ShortcutIconResource icon) {
    // Packs the three legacy shortcut extras that a caller of ACTION_CREATE_SHORTCUT reads, then
    // reports RESULT_OK and closes.
    Intent result = new Intent();
    result.putExtra(Intent.EXTRA_SHORTCUT_INTENT, action);
    result.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
    result.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

    setResult(RESULT_OK, result);
    finish();
  }

  /**
   * Row i shows labels[i] and a tap passes values[i], so both arrays must line up entry by entry;
   * the row count comes from labels, so values needs at least as many entries.
   */
  public static final class ActionListAdapter extends RecyclerView.Adapter<ActionListAdapter.ActionViewHolder> {

    public ActionListAdapter(Context context, Function1<? super String, Unit> clickListener) {
      this.listener = (Function1<String, Unit>) clickListener;
      String[] labels = context.getResources().getStringArray(2130903087);
      this.labels = labels;
      String[] values = context.getResources().getStringArray(2130903088);
      this.values = values;
    }

    @Override
    public int getItemCount() {
      return this.labels.length;
    }

    @Override
    public ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // The inflated row layout must contain a TextView with android.R.id.title, which the holder
      // looks up.
      View v = LayoutInflater.from(parent.getContext())
              .inflate(2131623964, parent, false);
      return new ActionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ActionViewHolder holder, int position) {
      holder.titleView.setText(this.labels[position]);
    }

    public final class ActionViewHolder extends RecyclerView.ViewHolder {
      public final TextView titleView;

      public ActionViewHolder(View itemView) {
        super(itemView);
        View view2 = itemView.findViewById(android.R.id.title);
        titleView = (TextView) view2;
        itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View view1) {
            // The holder's current adapter position selects the action value handed to the
            // listener.
            listener.invoke(values[getAdapterPosition()]);
          }
        });
      }
    }

    public final Function1<String, Unit> listener;
    public final String[] labels;
    public final String[] values;
  }
}
