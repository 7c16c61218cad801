/*
 * Hosts the launcher's settings screens. It restarts into the launcher when no launcher with a
 * device profile exists, then applies the theme, shows any dialogs that stored flags call for,
 * builds a custom action bar and picks the first screen from the launching intent. Every screen
 * goes through showFragment, which replaces the one container, adds a back-stack entry named after
 * the fragment class and sets the title. onColorChanged, onBackPressed and
 * popColorFragmentAndRecreate find fragments by that class-name tag. The search icon preloads a
 * fixed list of fragments and indexes their preferences into a static map that onDestroy clears.
 */
package projekt.launcher.activities;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;

import com.android.launcher3.AppGlobals;
import com.android.launcher3.AboutFragment;
import com.android.launcher3.AnimationsFragment;
import com.android.launcher3.BaseActivity;
import com.android.launcher3.BasePreferenceFragment;
import com.android.launcher3.ColorDialogs;
import com.android.launcher3.ColorSettingsFragment;
import com.android.launcher3.DesktopPreferencesFragment;
import com.android.launcher3.DebuggingFragment;
import com.android.launcher3.DockIconTextFragment;
import com.android.launcher3.DockPreferencesFragment;
import com.android.launcher3.ExtraFragment;
import com.android.launcher3.FolderIconSettingsFragment;
import com.android.launcher3.GridFragment;
import com.android.launcher3.IconStyleFragment;
import com.android.launcher3.IconTextColorFragment;
import com.android.launcher3.IconTextSettingsFragment;
import com.android.launcher3.IconographyFragment;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherSettingsFragment;
import com.android.launcher3.LauncherThemeKt;
import com.android.launcher3.MiscFragment;
import com.android.launcher3.OverviewItemsFragment;
import com.android.launcher3.SecurePreferences;
import com.android.launcher3.SesamePreferencesFragment;
import com.android.launcher3.SmartspaceSettingsFragment;
import com.android.launcher3.TypographyFragment;
import com.android.launcher3.WidgetsFragment;
import com.android.launcher3.DrawerPreferencesFragment;
import com.android.launcher3.SettingsSearchFragment;
import com.android.launcher3.StringDecryptor;
import com.android.launcher3.ThemeDelegate;
import com.android.launcher3.Utilities;
import com.android.launcher3.R;

import java.util.LinkedHashMap;

import projekt.launcher.App;
import projekt.launcher.ProjektLauncher;
import projekt.launcher.fragments.behaviour.GesturesFragment;
import projekt.launcher.fragments.layout.InterfaceFragment;

/**
 * Also receives picks from ColorDialogs through onColorChanged and sends each one by its key to
 * the fragment that owns it.
 */
public class SettingsActivity extends BaseActivity implements ColorDialogs.OnColorChangedListener {

	public static final String TAG = SettingsActivity.class.getSimpleName();

	public ThemeDelegate themeDelegate;

	/**
	 * Mapping of preferences to the fragment class that contains them, used for searching.
	 * See {@link #registerPreferences(Fragment)}
	 */
	public static LinkedHashMap<Preference, Class> preferenceFragments;

	/** TextView for the title of the currently open fragment */
	public TextView titleView;

	// List of all fragment classes
	public static Class[] fragmentClasses = {
			AnimationsFragment.class,
			ColorSettingsFragment.class,
			DebuggingFragment.class,
			DesktopPreferencesFragment.class,
			DockPreferencesFragment.class,
			DrawerPreferencesFragment.class,
			GesturesFragment.class,
			GridFragment.class,
			IconographyFragment.class,
			InterfaceFragment.class,
			MiscFragment.class,
			SmartspaceSettingsFragment.class,
			TypographyFragment.class,
			WidgetsFragment.class,
			SesamePreferencesFragment.class
	};

	// Recreate the activity when a reload is requested
	public BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
		// Registered in onResume and unregistered in onPause, so only a resumed activity receives
		// reload broadcasts.
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter registered in onResume carries only this action, and the action is
			// checked again here. recreate rebuilds the activity, so onCreate runs again with the
			// current intent.
			if ("projekt.launcher.activity.action.RELOAD".equals(intent.getAction())) {
				recreate();
			}
		}
	};

	static {
		// Static class initializer
		preferenceFragments = new LinkedHashMap<>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The settings need a live launcher with a device profile; the same test is repeated in
		// onResume.
		AppGlobals appGlobals = AppGlobals.instance;
		Launcher launcher;
		boolean forceRestart = appGlobals == null || (launcher = appGlobals.launcher) == null
				|| launcher.getDeviceProfile() == null;
		// Passing null when restarting keeps the fragment manager from restoring saved fragments
		// into an activity that is about to finish.
		super.onCreate(forceRestart ? null : savedInstanceState);

		if (forceRestart) {
			// No launcher with a device profile yet, so start the launcher instead
			startActivity(new Intent(this, ProjektLauncher.class));
			// Returning right away leaves themeDelegate unset and no views built. onResume repeats
			// the check before it touches the delegate.
			finish();
			return;
		}

		// prepare and apply both run before setContentView, so the layout is inflated only after
		// the theme has been applied.
		themeDelegate = new ThemeDelegate(this);
		themeDelegate.prepare();

		themeDelegate.apply();
		setContentView(2131624159);

		// Flags are read straight from the wrapped preferences object, using keys obtained from
		// StringDecryptor.
		SecurePreferences sp = new SecurePreferences(this);

		// This dialog needs the first flag set and the second unset. Before the dialog is built,
		// the editor removes one key and writes one flag true, and commit stores the change
		// synchronously.
		if (sp.preferences.getBoolean(StringDecryptor.decryptString(-7782225413727L), false) &&
				!sp.preferences.getBoolean(StringDecryptor.decryptString(-7975498942047L), false)) {
			SharedPreferences.Editor editor = sp.preferences.edit();
			editor.remove(StringDecryptor.decryptString(-8061398287967L));
			editor.putBoolean(StringDecryptor.decryptString(-8091463059039L), true);
			editor.commit();

			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(2131952354);
			dialog.setMessage(2131952355);
			// The positive button opens this package's store page through a market URI.
			dialog.setPositiveButton(2131952212, (d, w) -> {
				d.dismiss();
				// With no app store to open the link the dialog just closes.
				try {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + getPackageName())));
				} catch (ActivityNotFoundException ignored) {
				}
			});
			dialog.setNegativeButton(2131952114, (d, w) -> d.dismiss());
			dialog.show();
		}

		// The flag is reset through setFlagSecondary(false) before the dialog appears. The dialog
		// can't be cancelled, so it closes only through its button, which also calls
		// updateNightModeSetting.
		if (sp.preferences.getBoolean(StringDecryptor.decryptString(-8177362404959L), false)) {
			sp.setFlagSecondary(false);
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(2131952313);
			dialog.setMessage(2131952312);
			dialog.setPositiveButton(2131952382, (d, which) -> {
				d.dismiss();
				LauncherThemeKt.updateNightModeSetting(SettingsActivity.this);
			});
			dialog.setCancelable(false);
			dialog.show();
		}

		// Same pattern with the primary flag: it is reset first, and the dialog can only be closed
		// with its button.
		if (sp.preferences.getBoolean(StringDecryptor.decryptString(-8456535279199L), false)) {
			sp.setFlagPrimary(false);
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(2131952315);
			dialog.setMessage(2131952314);
			dialog.setPositiveButton(2131952212, (d, which) -> d.dismiss());
			dialog.setCancelable(false);
			dialog.show();
		}

		// Create custom action bar and apply style to it
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			Utilities.setupToolbar(this, actionBar);
			LayoutInflater inflater = getLayoutInflater();
			// The container is passed only so the layout gets its layout params. false keeps the
			// view unattached, because setCustomView adds it later.
			View v = inflater.inflate(2131624161,
					(ViewGroup) findViewById(R.id.action_bar_container), false);
			// The labelled blocks check each view in turn. missingId is set before each lookup, so
			// a break out of views reaches the throw naming the missing view, while break setup
			// skips the throw once every view is found.
			setup:
			{
				int missingId = R.id.navigation_back;
				views:
				{
					ImageView navigationIcon = v.findViewById(R.id.navigation_back);
					if (navigationIcon == null) {
						break views;
					}
					missingId = R.id.navigation_search;
					ImageView searchIcon = v.findViewById(R.id.navigation_search);
					if (searchIcon == null) {
						break views;
					}
					missingId = R.id.navigation_back_alt;
					ImageView backIcon = v.findViewById(R.id.navigation_back_alt);
					if (backIcon == null) {
						break views;
					}
					missingId = 2131427792;
					if ((TextView) v.findViewById(2131427792) == null) {
						break views;
					}
					missingId = R.id.title;
					TextView title = v.findViewById(R.id.title);
					if (title == null) {
						break views;
					}
					missingId = 2131427837;
					if ((LinearLayout) v.findViewById(2131427837) == null) {
						break views;
					}

					// The root of the inflated layout must be a LinearLayout, or this cast throws.
					LinearLayout content = (LinearLayout) v;

					// 16: show the custom view
					actionBar.setDisplayOptions(16);
					actionBar.setCustomView(content);

					// Save title TextView for later use
					titleView = title;

					// A long press on the title opens the system's app details page for this
					// package. Returning false leaves the long click unconsumed.
					title.setOnLongClickListener(w -> {
						Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.setData(Uri.parse("package:" + getPackageName()));
						startActivity(intent);
						return false;
					});

					// Both the back icon and the search-slot icon go back.
					// setNavigationClickListener can later replace the search-slot listener, and
					// the alternate icon opens search.
					navigationIcon.setOnClickListener(w -> onBackPressed());
					searchIcon.setOnClickListener(w -> onBackPressed());
					backIcon.setOnClickListener(this::onHeaderIconClicked);
					break setup;
				}
				// A required view is missing from the custom action bar layout
				String resourceName = v.getResources().getResourceName(missingId);
				throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
			}
		}

		// At most one branch runs. The color, icon pack and pages branches show the root settings
		// first, so those screens sit one back-press above it. For example, launch_color_fragment
		// leaves two back-stack entries: root, then colors.
		Intent intent = getIntent();
		boolean showDefault = true;
		BasePreferenceFragment fragment;
		if (intent != null) {
			if ("ninja.sesame.app.action.CONFIG_INTEGRATION".equals(intent.getAction())) {
				// Sesame integration settings
				showFragment(this, new SesamePreferencesFragment(), intent.getBooleanExtra("first_run", false));
				showDefault = false;
			} else if (intent.getBooleanExtra("launch_widgets_fragment", false)) {
				// Open the widgets fragment
				fragment = new WidgetsFragment();
				// No root is shown under the widgets screen, so onBackPressed finds no root
				// fragment and calls finishAffinity.
				showFragmentDefault(this, fragment);
				showDefault = false;
			} else if (intent.getBooleanExtra("launch_color_fragment", false)) {
				// Reopen the colors fragment on top of the root settings
				showFragmentDefault(this, new LauncherSettingsFragment());
				fragment = new ColorSettingsFragment();
				showFragmentDefault(this, fragment);
				showDefault = false;
			} else if (intent.getBooleanExtra("launch_iconpack_fragment", false)) {
				// The show_iconpack action: Iconography over the root settings, its icon pack choice open
				showFragmentDefault(this, new LauncherSettingsFragment());
				IconographyFragment iconography = new IconographyFragment();
				showFragmentDefault(this, iconography);
				// showFragment commits asynchronously, so at this point the fragment isn't
				// attached yet. Posting the dialog call to the decor view defers it to a later
				// pass of the main thread.
				getWindow().getDecorView().post(iconography::showIconPackDialog);
				showDefault = false;
			} else if (intent.getBooleanExtra("launch_pages_fragment", false)) {
				// The overview's Edit page button: the Pages screen over the root settings
				showFragmentDefault(this, new LauncherSettingsFragment());
				showFragmentDefault(this, new InterfaceFragment());
				showDefault = false;
			}
		}

		if (showDefault) {
			// Show launcher settings fragment
			showFragmentDefault(this, new LauncherSettingsFragment());
		}

		ProjektLauncher.settingsOpen = true;
	}

	/**
	 * Pairs with the registration in onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();

		// Unregister the reload receiver
		LocalBroadcastManager.getInstance(this).unregisterReceiver(reloadReceiver);

		// For an activity started for the widgets screen, any pause ends this activity and the
		// ones below it in its task.
		if (getIntent() != null &&
				getIntent().getBooleanExtra("launch_widgets_fragment", false)) {
			finishAffinity();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// In case the launcher instance is missing, restart
		AppGlobals appGlobals = AppGlobals.instance;
		Launcher launcher;
		boolean forceRestart = appGlobals == null || (launcher = appGlobals.launcher) == null
				|| launcher.getDeviceProfile() == null;
		// The launcher may be gone after a pause, so resuming falls back to starting it, as
		// onCreate does.
		if (forceRestart) {
			startActivity(new Intent(this, ProjektLauncher.class));
			finish();
			return;
		}

		// The theme is reapplied on every resume, so changes made while paused show up.
		themeDelegate.apply();
		ProjektLauncher.settingsOpen = false;

		// Register the reload receiver
		IntentFilter filter = new IntentFilter("projekt.launcher.activity.action.RELOAD");
		// Each resume registers once and onPause unregisters. This keeps reload broadcasts to the
		// resumed activity.
		LocalBroadcastManager.getInstance(this).registerReceiver(reloadReceiver, filter);
	}

	/**
	 * Only the first call made while pendingFragmentLoad is true preloads. The flag is cleared
	 * before the loop, so a failure is never retried, and every later call just opens the search
	 * screen.
	 */
	public void onHeaderIconClicked(View view) {
		// Preload fragments and register their preferences for searching
		if (ProjektLauncher.pendingFragmentLoad) {
			ProjektLauncher.pendingFragmentLoad = false;
			try {
				Handler handler = new Handler();
				Bundle args = new Bundle();
				// One Bundle is shared by all preloaded fragments, with key_preference_load_start
				// true; showFragment always sets it false.
				args.putBoolean("key_preference_load_start", true);

				for (Class aClass : fragmentClasses) {
					// newInstance needs a public no-argument constructor. The catch sits outside
					// the loop, so one failing class skips every class after it.
					Fragment fragment = (Fragment) aClass.newInstance();
					String tag = fragment.getClass().getName();
					fragment.setArguments(args);
					FragmentManager manager = getSupportFragmentManager();

					FragmentTransaction transaction = manager.beginTransaction();
					// Add without a container view
					transaction.add(fragment, tag);
					// The fragment is added with no container and no back-stack entry, and
					// commitNow runs the add before the loop moves on. With no view it never
					// reports isVisible, so getVisibleFragment skips it.
					transaction.commitNow();

					// Indexing is posted to this thread's handler, so it runs after the loop, in
					// fragmentClasses order. That order becomes the insertion order of
					// preferenceFragments.
					handler.post(() -> registerPreferences(fragment));
				}
			} catch (InstantiationException | IllegalAccessException e) {
				Log.e(TAG, "failed to load fragment", e);
			}
		}

		showFragmentDefault(this, new SettingsSearchFragment());
		// This must follow showFragment, which calls resetNavigationIcons; in the other order, the
		// reset would undo the search icon state.
		setNavigationIconState(false);
	}

	/**
	 * Same as showFragment with first_run false.
	 */
	public static void showFragmentDefault(SettingsActivity activity,
										   Fragment fragment) {
		showFragment(activity, fragment, false);
	}

	/**
	 * Any existing arguments are replaced by a new Bundle. The class name is the fragment's tag
	 * and its back-stack name, and the simple class name chooses the title.
	 */
	public static void showFragment(SettingsActivity activity,
									Fragment fragment,
									boolean isFirstRun) {
		String name = fragment.getClass().getName();

		// Pass arguments to fragment
		Bundle args = new Bundle();
		args.putBoolean("first_run", isFirstRun);
		args.putBoolean("key_preference_load_start", false);
		fragment.setArguments(args);

		// Each shown screen starts with both back icons visible and the search-slot icon hidden.
		activity.resetNavigationIcons();

		FragmentManager manager = activity.getSupportFragmentManager();

		FragmentTransaction transaction = manager.beginTransaction();
		// The same enter and exit animations serve both the forward change and the pop.
		int animIn = 2130837509;
		int animOut = 2130837510;

		transaction.setCustomAnimations(animIn, animOut, animIn, animOut);
		// replace removes only fragments in R.id.container, so the container-less preloaded
		// fragments stay attached.
		transaction.replace(R.id.container, fragment, name);
		transaction.addToBackStack(name);
		// commit is asynchronous, so the title below changes before the new fragment is attached.
		transaction.commit();

		// Set title of action bar
		activity.setTitleForFragment(fragment.getClass().getSimpleName());
	}

	/**
	 * Switch the action bar icons between the search and the default state
	 *
	 * @param isBack Whether the hidden icons stay in the layout (invisible) or not (gone)
	 */
	public void setNavigationIconState(boolean isBack) {
		// Hides both back icons and shows the search-slot icon. isBack chooses between INVISIBLE,
		// which keeps the icons' space, and GONE, which frees it.
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			View customView = actionBar.getCustomView();

			ImageView navigationIcon = customView.findViewById(R.id.navigation_back);
			ImageView searchIcon = customView.findViewById(R.id.navigation_search);
			ImageView backIcon = customView.findViewById(R.id.navigation_back_alt);

			navigationIcon.setVisibility(isBack ? View.INVISIBLE : View.GONE);
			backIcon.setVisibility(isBack ? View.INVISIBLE : View.GONE);
			searchIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reset the navigation icons back to their default state
	 */
	public void resetNavigationIcons() {
		// The inverse of setNavigationIconState.
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			View customView = actionBar.getCustomView();

			ImageView navigationIcon = customView.findViewById(R.id.navigation_back);
			ImageView searchIcon = customView.findViewById(R.id.navigation_search);
			ImageView backIcon = customView.findViewById(R.id.navigation_back_alt);

			navigationIcon.setVisibility(View.VISIBLE);
			backIcon.setVisibility(View.VISIBLE);
			searchIcon.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Set customized navigation click listener
	 *
	 * @param listener Listener to be added to navigation icon, or null to go back
	 */
	public void setNavigationClickListener(View.OnClickListener listener) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			View customView = actionBar.getCustomView();

			// This is the navigation_search view that onCreate wires to go back, so passing null
			// restores that behaviour.
			ImageView navigationIcon = customView.findViewById(R.id.navigation_search);
			// Set customized click listener
			navigationIcon.setOnClickListener(listener != null ?
					listener : w -> onBackPressed());
		}
	}

	/**
	 * Set the title of the action bar according to visible fragment
	 *
	 * @param currentClass Currently visible fragment's simple class name
	 */
	public final void setTitleForFragment(String currentClass) {
		// Names with no match leave the current title as it is. For example,
		// SettingsSearchFragment matches nothing, so the previous screen's title stays. The four
		// layout fragments share one string.
		String text = null;

		if (currentClass.equals(LauncherSettingsFragment.class.getSimpleName())) {
			text = getString(2131952418);
		} else if (currentClass.equals(ColorSettingsFragment.class
				.getSimpleName())) {
			text = getString(2131951998);
		} else if (currentClass.equals(IconographyFragment.class.getSimpleName())) {
			text = getString(2131952002);
		} else if (currentClass.equals(TypographyFragment.class.getSimpleName())) {
			text = getString(2131952004);
		} else if (currentClass.equals(GridFragment.class.getSimpleName())) {
			text = getString(2131951988);
		} else if (currentClass.equals(InterfaceFragment.class.getSimpleName()) ||
				currentClass.equals(DesktopPreferencesFragment.class.getSimpleName()) ||
				currentClass.equals(DrawerPreferencesFragment.class.getSimpleName()) ||
				currentClass.equals(DockPreferencesFragment.class.getSimpleName())) {
			text = getString(2131951990);
		} else if (currentClass.equals(SesamePreferencesFragment.class.getSimpleName())) {
			text = getString(2131951985);
		} else if (currentClass.equals(WidgetsFragment.class.getSimpleName())) {
			text = getString(2131951992);
		} else if (currentClass.equals(AnimationsFragment.class.getSimpleName())) {
			text = getString(2131951969);
		} else if (currentClass.equals(GesturesFragment.class.getSimpleName())) {
			text = getString(2131951971);
		} else if (currentClass.equals(DebuggingFragment.class.getSimpleName())) {
			text = getString(2131951963);
		} else if (currentClass.equals(OverviewItemsFragment.class.getSimpleName())) {
			text = getString(2131952275);
		} else if (currentClass.equals(AboutFragment.class.getSimpleName())) {
			text = getString(2131952337);
		} else if (currentClass.equals(ExtraFragment.class.getSimpleName())) {
			text = getString(2131952318);
		}
		// This check sits outside the chain, but no other name equals this one, so the result is
		// the same as an else branch.
		if (currentClass.equals(SmartspaceSettingsFragment.class.getSimpleName())) {
			text = getString(R.string.smartspace_title);
		}

		if (text != null) {
			// Set title of action bar
			titleView.setText(text);
		}
	}

	/**
	 * Pop the back stack and recreate the activity, reopening the
	 * {@link ColorSettingsFragment} afterwards if it is currently shown.
	 */
	public void popColorFragmentAndRecreate() {
		// recreate keeps this intent, so the new onCreate sees launch_color_fragment and rebuilds
		// root and colors. The extra is added only while the colors screen is visible.
		Intent intent = getIntent();
		FragmentManager manager = getSupportFragmentManager();
		ColorSettingsFragment colorsFragment = (ColorSettingsFragment)
				manager.findFragmentByTag(ColorSettingsFragment.class.getName());
		if (colorsFragment != null) {
			if (colorsFragment.isVisible()) {
				intent.putExtra("launch_color_fragment", true);
			}
		}
		// Popping with a null name and POP_BACK_STACK_INCLUSIVE clears every back-stack entry
		// before the rebuild.
		manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		setIntent(intent);
		recreate();
	}

	@Override
	public void onColorChanged(ColorDialogs pref, int color) {
		// A null key on the preference falls back to the dialog's defaultKey.
		String key = pref.getPreference().key;
		if (key == null) {
			key = pref.defaultKey;
		}

		// Keys take the form "Section|name". For example, "ColorSettingsFragment|scrim" splits into
		// ["ColorSettingsFragment", "scrim"]. A key without '|' makes split[1] throw.
		String[] split = key.split("\\|");

		// If the colors fragment isn't found under its class-name tag, the pick is dropped. A name
		// the switch doesn't list is dropped too.
		if (split[0].equals(ColorSettingsFragment.class.getSimpleName())) {
			ColorSettingsFragment fragment = (ColorSettingsFragment) getSupportFragmentManager()
					.findFragmentByTag(ColorSettingsFragment.class.getName());
			if (fragment != null) {
				switch (split[1]) {
					case "launcher_theme":
						LauncherThemeKt.setAccentColor(fragment.getContext(), color);
						fragment.updatePreferenceColor(color, fragment.accentColorPreference);
						// Only the accent color rebuilds the activity, through
						// popColorFragmentAndRecreate, after its preference has been updated. The
						// other cases only save the value.
						popColorFragmentAndRecreate();
						break;
					case "bottom_glow":
						fragment.saveGradientBottomGlowColor(color);
						break;
					case "top_glow":
						fragment.saveGradientTopGlowColor(color);
						break;
					case "scrim":
						fragment.saveCustomDrawerBackgroundColor(color);
						break;
					case "allapps_qsb":
						fragment.saveDrawerQsbColor(color);
						break;
					case "smartspace_color":
						fragment.saveSmartspaceColor(color);
						break;
					case "workspace_qsb":
						fragment.saveWorkspaceQsbColor(color);
						break;
					case "folder_background":
						fragment.saveFolderBackgroundColor(color);
						break;
					case "dock_background":
						fragment.saveDockBackgroundColor(color);
						break;
					case "dock_indicator":
						fragment.saveDockIndicatorColor(color);
						break;
					case "gicon_qsb":
						fragment.saveGiconQsbColor(color);
						break;
					case "gicon_qsb_drawer":
						fragment.saveGiconQsbDrawerColor(color);
						break;
					case "drawer_scroll_indicator":
						fragment.saveDrawerScrollIndicatorColor(color);
						break;
				}
			}
		} else if (split[0].equals(IconStyleFragment.class.getSimpleName())) {
			// These lookups assume the matching fragment is attached under its class-name tag.
			switch (split[1]) {
				case "app_drawer_icon_text_color":
					IconTextColorFragment appDrawerIconTextFragment = (IconTextColorFragment) getSupportFragmentManager()
							.findFragmentByTag(IconTextColorFragment.class.getName());
					appDrawerIconTextFragment.setIconTextColor(color);
					break;
				case "dock_icon_text_color":
					DockIconTextFragment dockTextFragment = (DockIconTextFragment) getSupportFragmentManager()
							.findFragmentByTag(DockIconTextFragment.class.getName());
					dockTextFragment.setTextColor(color);
					break;
				case "workspace_icon_text_color":
					IconTextSettingsFragment workspaceTextFragment = (IconTextSettingsFragment) getSupportFragmentManager()
							.findFragmentByTag(IconTextSettingsFragment.class.getName());
					workspaceTextFragment.setTextColor(color);
					break;
				case "folder_icon_text_color":
					FolderIconSettingsFragment folderIconTextFragment = (FolderIconSettingsFragment) getSupportFragmentManager()
							.findFragmentByTag(FolderIconSettingsFragment.class.getName());
					folderIconTextFragment.setTextColor(color);
					break;
			}
		} else if (split[0].equals(IconographyFragment.class.getSimpleName())) {
			switch (split[1]) {
				case "pref_draw_icon_shape_color_mode_color":
					IconographyFragment layoutIconographyFragment = (IconographyFragment) getSupportFragmentManager()
							.findFragmentByTag(IconographyFragment.class.getName());
					// The shape color is stored first; refreshLauncher then runs with the new
					// value.
					layoutIconographyFragment.setShapeColor(color);
					Utilities.refreshLauncher();
					break;
			}
		}
	}

	/**
	 * A dismissal needs no action here.
	 */
	@Override
	public void onPreferenceDismissed(ColorDialogs pref) {}

	/**
	 * Register new preferences to perform search action
	 *
	 * @param fragment The fragment which contains the list of preferences
	 */
	public void registerPreferences(Fragment fragment) {
		// Fragments that aren't BasePreferenceFragment are ignored.
		if (fragment instanceof BasePreferenceFragment) {
			BasePreferenceFragment preferenceFragment = (BasePreferenceFragment) fragment;
			PreferenceGroup prefScreen = preferenceFragment.getPreferenceScreen();
			// Preferences directly inside a top-level PreferenceCategory are indexed, and so are
			// the top-level preferences outside a category; nested groups are skipped.
			for (int i = 0, groupCount = prefScreen.getPreferenceCount(); i < groupCount; i++) {
				Preference preference = prefScreen.getPreference(i);
				if (preference instanceof PreferenceCategory) {
					PreferenceCategory category = (PreferenceCategory) preference;
					for (int j = 0, count = category.getPreferenceCount(); j < count; j++) {
						Preference p = category.getPreference(j);
						// The map is keyed by the Preference object, and containsKey keeps the
						// first fragment registered for it.
						if (!preferenceFragments.containsKey(p)) {
							preferenceFragments.put(p, fragment.getClass());
						}
					}
				}
				else if (!preferenceFragments.containsKey(preference)) {
					preferenceFragments.put(preference, fragment.getClass());
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Repeats the prepare-then-apply sequence from onCreate for the new configuration.
		super.onConfigurationChanged(newConfig);

		// Reapply the theme
		themeDelegate.prepare();
		themeDelegate.apply();
	}

	@Override
	public void onBackPressed() {
		// Runs first, so leaving the search screen brings the back icons back.
		resetNavigationIcons();

		// Each lookup uses the class-name tag that showFragment gives.
		LauncherSettingsFragment rootFragment = (LauncherSettingsFragment)
				getSupportFragmentManager().
						findFragmentByTag(LauncherSettingsFragment.class.getName());
		IconTextColorFragment appDrawerIconTextFragment = (IconTextColorFragment)
				getSupportFragmentManager()
						.findFragmentByTag(IconTextColorFragment.class.getName());
		DockIconTextFragment dockTextFragment = (DockIconTextFragment)
				getSupportFragmentManager()
						.findFragmentByTag(DockIconTextFragment.class.getName());
		IconTextSettingsFragment iconTextFragment = (IconTextSettingsFragment)
				getSupportFragmentManager()
						.findFragmentByTag(IconTextSettingsFragment.class.getName());
		MiscFragment miscFragment = (MiscFragment)
				getSupportFragmentManager()
						.findFragmentByTag(MiscFragment.class.getName());
		SmartspaceSettingsFragment weatherFragment = (SmartspaceSettingsFragment)
				getSupportFragmentManager()
						.findFragmentByTag(SmartspaceSettingsFragment.class.getName());
		DesktopPreferencesFragment layoutInterfaceFragment = (DesktopPreferencesFragment)
				getSupportFragmentManager()
						.findFragmentByTag(DesktopPreferencesFragment.class.getName());
		DrawerPreferencesFragment drawerFragment = (DrawerPreferencesFragment)
				getSupportFragmentManager()
						.findFragmentByTag(DrawerPreferencesFragment.class.getName());
		DockPreferencesFragment dockSettingsFragment = (DockPreferencesFragment)
				getSupportFragmentManager()
						.findFragmentByTag(DockPreferencesFragment.class.getName());
		SettingsSearchFragment searchFragment = (SettingsSearchFragment)
				getSupportFragmentManager()
						.findFragmentByTag(SettingsSearchFragment.class.getName());

		// "Visible" here means the first fragment reporting isVisible. When that is the root, the
		// home screen is started and this activity is not finished.
		if (getVisibleFragment() == rootFragment) {
			startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
		} else {
			// No root means the stack started elsewhere, for example with launch_widgets_fragment,
			// so the whole task is closed.
			if (rootFragment == null) {
				finishAffinity();
			} else {
				if ((appDrawerIconTextFragment != null && appDrawerIconTextFragment.isVisible())
						|| (dockTextFragment != null && dockTextFragment.isVisible())
						|| (iconTextFragment != null && iconTextFragment.isVisible())
						|| (miscFragment != null && miscFragment.isVisible())
						|| (weatherFragment != null && weatherFragment.isVisible())
						|| (layoutInterfaceFragment != null && layoutInterfaceFragment.isVisible())
						|| (drawerFragment != null && drawerFragment.isVisible())
						|| (dockSettingsFragment != null && dockSettingsFragment.isVisible())
						|| (searchFragment != null && searchFragment.isVisible())) {
					// Each branch pops through the dispatcher, and the else branch also retitles
					// the bar from whatever is visible after the pop.
					getOnBackPressedDispatcher().onBackPressed();
				} else {
					getOnBackPressedDispatcher().onBackPressed();
					if (getVisibleFragment() != null) {
						// Update title according to current visible fragment
						setTitleForFragment(getVisibleFragment().getClass().getSimpleName());
					}
				}
			}
		}
	}

	/**
	 * Get the first fragment that reports isVisible(), or null if there's none
	 */
	public final Fragment getVisibleFragment() {
		// Goes through the manager's list in order. The preloaded fragments have no view, so they
		// are never returned.
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			if (fragment != null) {
				if (fragment.isVisible()) {
					return fragment;
				}
			}
		}

		return null;
	}

	@Override
	public void onDestroy() {
		// The map is static, so clearing it here keeps Preference objects from outliving this
		// activity.
		preferenceFragments.clear();
		super.onDestroy();
	}
}
