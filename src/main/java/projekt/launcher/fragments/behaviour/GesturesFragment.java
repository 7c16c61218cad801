/*
 * Runs the gesture and lock-screen settings screen: each gesture list shows its chosen action as
 * its summary, or the label of the chosen app when the action is custom_app and a stored package
 * still resolves. When a gesture is changed, handleAppSelection either refreshes the summary or
 * records the matching package key in the static pendingPreferenceKey, shows a progress dialog and
 * posts AppPickerRunnable, which opens the app list. A tap in that list reaches onAppPicked, which
 * writes the package under pendingPreferenceKey and updates the summary. onCreatePreferences must
 * run first, since it fills context and appActivities, which the picker path reads.
 */
package projekt.launcher.fragments.behaviour;

import android.app.ProgressDialog;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.android.launcher3.BasePreferenceFragment;
import com.android.launcher3.AppPickerAdapter;
import com.android.launcher3.ColorKeys;
import com.android.launcher3.GestureUtils;
import com.android.launcher3.RootHelper;
import com.android.launcher3.Utilities;
import com.android.launcher3.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import projekt.launcher.App;

public class GesturesFragment extends BasePreferenceFragment
{
    /**
     * Stored keys listed here are left out of the enable/disable pass at the end of
     * onCreatePreferences.
     */
    public static final String[] ignoredPreferenceKeys = {"pref_home_down_action"};

    public Context context;
    public ProgressDialog progressDialog;
    /**
     * Source for the custom_app check and the destination of the picked package in onAppPicked.
     */
    public SharedPreferences prefs = App.getPreferences();
    /**
     * Launcher activities cached once per screen creation and handed to every app picker dialog
     * built by showAppPicker.
     */
    public List<LauncherActivityInfo> appActivities;

    /**
     * Package key the open picker will write to; it is static, set by handleAppSelection before
     * the picker is built and read again by showAppPicker and onAppPicked.
     */
    public static String pendingPreferenceKey;

    @Override
    public void onCreatePreferences(Bundle bundle, String key)
    {
        // The XML must be inflated before any findPreference call below, or those lookups return
        // null and the casts and setters fail.
        addPreferencesFromResource(R.xml.preferences_gestures);
        context = requireContext();
        appActivities = Utilities.getLauncherActivities(context);

        ListPreference doubleTap = (ListPreference) findPreference("pref_double_tap_action");
        ListPreference twoFingerDoubleTap = (ListPreference) findPreference("pref_two_finger_double_tap_action");
        ListPreference swipeUp = (ListPreference) findPreference("pref_swipe_up_action");
        ListPreference twoFingerSwipeUp = (ListPreference) findPreference("pref_two_finger_swipe_up_action");
        ListPreference swipeDown = (ListPreference) findPreference("pref_swipe_down_action");
        ListPreference twoFingerSwipeDown = (ListPreference) findPreference("pref_two_finger_swipe_down_action");
        ListPreference homeDown = (ListPreference) findPreference("pref_home_down_action");
        ListPreference backDown = (ListPreference) findPreference("pref_back_down_action");

        ListPreference lockScreenMode = (ListPreference) findPreference("pref_lock_screen_mode");
        // Entries and values are picked with the same API-level test so that each label index
        // matches its stored value.
        lockScreenMode.setEntries(lockScreenMode.getContext().getResources().getTextArray(Utilities.ATLEAST_MARSHMALLOW ? R.array.screen_lock_entries_marshmallow : R.array.screen_lock_entries));
        lockScreenMode.setEntryValues(lockScreenMode.getContext().getResources().getTextArray(Utilities.ATLEAST_MARSHMALLOW ? R.array.screen_lock_values_marshmallow : R.array.screen_lock_values));
        // The results of the ensure calls are not used; returning true saves the new mode whether
        // or not the service, admin rights or root request actually succeed.
        lockScreenMode.setOnPreferenceChangeListener((pref, value) ->
        {
            switch ((String) value)
            {
                case "screen_lock_accessibility":
                    ensureAccessibilityEnabled(context);
                    break;
                case "screen_lock_device_admin":
                    ensureDeviceAdminActive(context);
                    break;
                case "screen_lock_rooted":
                    // Any other lock value, or this last case, needs no setup and just falls out
                    // of the switch.
                    RootHelper.INSTANCE.requestRootAccess(context);
            }
            return true;
        });

        // nothing to choose when only one lock mode is offered
        if (lockScreenMode.getEntries().length <= 1)
        {
            lockScreenMode.setEnabled(false);
            lockScreenMode.setSummary(R.string.lock_screen_requires_marshmallow);
        }

        // The eight gesture lists get the same summary setup; each maps to one companion package
        // key in the switch below.
        List<ListPreference> pref_list = Arrays.asList(doubleTap, twoFingerDoubleTap, swipeUp, twoFingerSwipeUp, swipeDown, twoFingerSwipeDown, homeDown, backDown);
        for (ListPreference pref : pref_list)
        {
            // The generic action name is set first, so it stays whenever the custom app cannot be
            // resolved.
            pref.setSummary(getString(GestureUtils.getGestureActionName(pref.getValue())));
            String action = prefs.getString(pref.getKey(), null);
            if (action != null && action.equals("custom_app"))
            {
                String prefr_package = null;
                // The action key is mapped to its package key; every list in pref_list has a case,
                // so the package key is never left null here.
                switch (pref.getKey())
                {
                    case "pref_double_tap_action":
                        prefr_package = "pref_double_tap_package";
                        break;
                    case "pref_two_finger_double_tap_action":
                        prefr_package = "pref_two_finger_double_tap_package";
                        break;
                    case "pref_swipe_up_action":
                        prefr_package = "pref_swipe_up_package";
                        break;
                    case "pref_two_finger_swipe_up_action":
                        prefr_package = "pref_two_finger_swipe_up_package";
                        break;
                    case "pref_swipe_down_action":
                        prefr_package = "pref_swipe_down_package";
                        break;
                    case "pref_two_finger_swipe_down_action":
                        prefr_package = "pref_two_finger_swipe_down_package";
                        break;
                    case "pref_home_down_action":
                        prefr_package = "pref_home_down_package";
                        break;
                    case "pref_back_down_action":
                        prefr_package = "pref_back_down_package";
                        break;
                }

                PackageManager pm = context.getPackageManager();
                ApplicationInfo info = null;
                try
                {
                    // An app that was uninstalled after being picked throws NameNotFoundException;
                    // info then stays null and the summary keeps the generic action name.
                    info = pm.getApplicationInfo(prefs.getString(prefr_package, null), 0);
                }
                catch (PackageManager.NameNotFoundException e)
                {
                }
                // If the stored package resolves to an app labelled Camera, the summary becomes
                // the invoke_app string formatted with Camera.
                String name = info != null ? (String) pm.getApplicationLabel(info) : null;
                if (name != null)
                {
                    pref.setSummary(String.format(getString(R.string.invoke_app), name));
                }
            }
        }

        // Each listener passes its own package key, and returning true lets the list store
        // custom_app before the picker fills in the package.
        doubleTap.setOnPreferenceChangeListener((pref, value) ->
        {
            handleAppSelection(doubleTap, "pref_double_tap_package",
                    (String) value);
            return true;
        });
        twoFingerDoubleTap.setOnPreferenceChangeListener((pref, value) ->
        {
            handleAppSelection(twoFingerDoubleTap, "pref_two_finger_double_tap_package",
                    (String) value);
            return true;
        });
        swipeUp.setOnPreferenceChangeListener((pref, value) ->
        {
            handleAppSelection(swipeUp, "pref_swipe_up_package",
                    (String) value);
            return true;
        });
        twoFingerSwipeUp.setOnPreferenceChangeListener((pref, value) ->
        {
            handleAppSelection(twoFingerSwipeUp, "pref_two_finger_swipe_up_package",
                    (String) value);
            return true;
        });
        swipeDown.setOnPreferenceChangeListener((pref, value) ->
        {
            handleAppSelection(swipeDown, "pref_swipe_down_package",
                    (String) value);
            return true;
        });
        twoFingerSwipeDown.setOnPreferenceChangeListener((pref, value) ->
        {
            handleAppSelection(twoFingerSwipeDown, "pref_two_finger_swipe_down_package",
                    (String) value);
            return true;
        });
        homeDown.setOnPreferenceChangeListener((pref, value) ->
        {
            handleAppSelection(homeDown, "pref_home_down_package",
                    (String) value);
            return true;
        });
        backDown.setOnPreferenceChangeListener((pref, value) ->
        {
            handleAppSelection(backDown, "pref_back_down_package",
                    (String) value);
            return true;
        });

        // This reads the default preference file, whose name is the package name plus
        // _preferences, so every stored key is seen, not only those on this screen.
        Map<String, ?> allEntries = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).getAll();
        Set<String> keys = new HashSet<>();
        // With the single ignored key here, every stored key except pref_home_down_action ends up
        // in keys.
        for (String key1 : allEntries.keySet())
        {
            for (String ignoredPrefKey : ignoredPreferenceKeys)
            {
                if (!ignoredPrefKey.equals(key1))
                {
                    keys.add(key1);
                }
            }
        }
        for (String key1 : keys)
        {
            // Stored keys that are not on this screen give a null preference here.
            Preference preference = findPreference(key1);
            // Each found preference is enabled or disabled by comparing the current swipe-up
            // action with the integer parsed from ColorKeys.keyValidity; parseInt throws
            // NumberFormatException if that string is not a whole number.
            Utilities.setPreferenceEnabled(requireActivity(),
                    preference, Utilities.getSwipeUpAction() ==
                            Integer.parseInt(ColorKeys.keyValidity));
        }

    }

    /**
     * Handles a gesture change and always returns true. For custom_app it records prefKey, shows a
     * non-cancelable indeterminate progress dialog and posts the picker; for any other value it
     * only updates the summary.
     */
    public final boolean handleAppSelection(ListPreference preference, String prefKey, String value)
    {
        if ("custom_app".equals(value))
        {
            pendingPreferenceKey = prefKey;
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Builds the picker on the UI thread.
            requireActivity().runOnUiThread(new AppPickerRunnable(preference));
        } else
        {
            // The package stored for this gesture is left as it was; only the summary changes.
            preference.setSummary(getString(GestureUtils.getGestureActionName(value)));
        }
        return true;
    }

    /**
     * Returns true at once when the App instance holds an accessibility service. Otherwise it
     * opens system accessibility settings with a toast and returns false; NEW_TASK lets this start
     * from a non-activity context.
     */
    public static boolean ensureAccessibilityEnabled(Context context)
    {
        if (App.getInstance().accessibilityService != null)
            return true;

        context.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Toast.makeText(context, R.string.accessibility_service_not_enabled, Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * Returns true when DeviceAdminHandler is already an active admin. Otherwise it launches the
     * system request to add it, with an explanation naming the app, and returns false without
     * waiting for the user's answer.
     */
    public static boolean ensureDeviceAdminActive(Context context)
    {
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (!devicePolicyManager.isAdminActive(new ComponentName(context, DeviceAdminHandler.class)))
        {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                    new ComponentName(context, DeviceAdminHandler.class));
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                    String.format(context.getString(R.string.lock_screen_admin_rights_message), context.getString(R.string.app_name)));
            context.startActivity(intent);
            return false;
        }
        return true;
    }

    /**
     * which is the tapped row, used as an index into the adapter's apps list. A null entry stores
     * a null package, which SharedPreferences treats as removing the key, and the summary is left
     * unchanged.
     */
    public void onAppPicked(AppPickerAdapter appList, ListPreference pref, DialogInterface dialog, int which)
    {
        LauncherActivityInfo appInfo = appList.apps.get(which);
        String newPackage = appInfo == null ? null : appInfo.getApplicationInfo().packageName;
        // The write goes to pendingPreferenceKey, so it relies on handleAppSelection having set
        // that key for this same preference.
        prefs.edit().putString(pendingPreferenceKey, newPackage).apply();
        if (appInfo != null)
        {
            requireActivity().runOnUiThread(() ->
            {
                String innerResult = String.format(getString(R.string.invoke_app),
                        appInfo.getApplicationInfo().loadLabel(context.getPackageManager()));
                pref.setSummary(innerResult);
            });
        }
    }

    /**
     * Carries the preference being edited from handleAppSelection to the UI-thread task that opens
     * the picker.
     */
    public class AppPickerRunnable implements Runnable
    {

        public ListPreference preference;

        @Override
        public void run()
        {
            showAppPicker(GesturesFragment.this, preference);
            // The progress dialog is dismissed only after the picker dialog has been shown, so one
            // of the two dialogs is always on screen.
            progressDialog.dismiss();
        }

        public AppPickerRunnable(ListPreference preference)
        {
            this.preference = preference;
        }
    }

    /**
     * Builds a list dialog that uses an AppPickerAdapter of the launcher activities as its adapter.
     * A click forwards the chosen position to onAppPicked.
     */
    public static void showAppPicker(GesturesFragment gesturesFragment, ListPreference p)
    {
        // The adapter is given the current pendingPreferenceKey and the cached launcher activities
        // from onCreatePreferences.
        AppPickerAdapter appList = new AppPickerAdapter(gesturesFragment.context,
                gesturesFragment.appActivities, pendingPreferenceKey, true);
        AlertDialog.Builder dialogBuilder =
                new AlertDialog.Builder(gesturesFragment.context);
        DialogInterface.OnClickListener clickListener = (dialog, which) -> gesturesFragment.onAppPicked(appList, p, dialog,
                which);
        dialogBuilder.setAdapter(appList, clickListener);
        // The list cannot be closed with back or an outside touch, so it stays open until the user
        // taps an app; tapping an item closes it.
        dialogBuilder.setCancelable(false);
        dialogBuilder.show();
    }

    /**
     * Device admin component that ensureDeviceAdminActive checks and requests; onDisableRequested
     * returns the message shown to the user when they try to turn this admin off.
     */
    public static class DeviceAdminHandler extends DeviceAdminReceiver
    {
        @Override
        public CharSequence onDisableRequested(Context context, Intent intent)
        {
            return String.format(context.getString(R.string.lock_screen_admin_rights_message), context.getString(R.string.app_name));
        }
    }
}
