/*
 * Closes itself as soon as it is created; launch adds FLAG_ACTIVITY_NEW_TASK because the given
 * context may not be an activity, and starting an activity from a non-activity context needs a new
 * task.
 */
package projekt.launcher.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.launcher3.BaseActivity;

/** Activity that closes itself right after it is created. */
public class KustomAutoFinishActivity extends BaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    finish();
  }

  public static void launch(Context context) {
    context.startActivity(new Intent(context, KustomAutoFinishActivity.class)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
  }
}
