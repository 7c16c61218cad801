package projekt.launcher.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.launcher3.BaseActivity;
import com.android.launcher3.SplashFragment;
import com.android.launcher3.R;

import projekt.launcher.App;

public class IntroActivity extends BaseActivity {

  public String currentFragmentTag;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_intro);

    // load the first intro fragment
    SplashFragment welcome = new SplashFragment();
    // finishIntro acts only while this tag names the splash fragment.
    currentFragmentTag = welcome.getClass().getSimpleName();

    FragmentManager manager = getSupportFragmentManager();
    FragmentTransaction transaction = manager.beginTransaction();
    // The same enter and exit animations are reused when the fragment is popped.
    transaction.setCustomAnimations(
        R.animator.fragment_enter,
        R.animator.fragment_exit,
        R.animator.fragment_enter,
        R.animator.fragment_exit);
    transaction.replace(R.id.container, welcome, SplashFragment.class.getSimpleName());
    // The splash is on the back stack, yet Back neither pops it nor closes the activity (see
    // onBackPressed).
    transaction.addToBackStack(SplashFragment.class.getSimpleName());
    transaction.commit();
  }

  @Override
  public void onBackPressed() {
    // The splash is the only fragment: popping it would leave an empty screen and the intro
    // unseen, so Back is ignored and the splash finishes the intro itself.
  }

  @SuppressLint("ApplySharedPref")
  public void finishIntro() {
    // mark the intro as seen and close it
    if (currentFragmentTag.equals(SplashFragment.class.getSimpleName())) {
      App.getPreferences().edit().putBoolean("pref_first_start", false).apply();
      // finishAffinity also closes activities beneath this one in the same task.
      new Handler().postDelayed(this::finishAffinity, 200);
    }
  }
}
