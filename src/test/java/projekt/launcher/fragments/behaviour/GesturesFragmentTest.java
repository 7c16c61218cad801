/*
 * Robolectric tests of the gestures settings screen. Choosing the custom-app action on the
 * swipe-up row opens an app picker, and the app picked there has its package written to
 * preferences. Each gesture row's summary shows the stored action as soon as the screen opens.
 */
package projekt.launcher.fragments.behaviour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.content.Context;
import android.content.pm.LauncherApps;
import android.os.Process;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import org.robolectric.RuntimeEnvironment;

import com.android.launcher3.R;
import com.android.launcher3.TestApps;
import com.android.launcher3.ScreenHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import projekt.launcher.App;

@RunWith(RobolectricTestRunner.class)
public class GesturesFragmentTest {

    @Test
    public void customAppPickerStoresThePickedPackage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Registers one launchable app for the current user with the shadow LauncherApps, so the
        // picker has an entry to choose.
        shadowOf(context.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(),
                TestApps.app(context, "com.example.mail"));

        GesturesFragment fragment = ScreenHost.show(new GesturesFragment());
        ListPreference swipeUp = fragment.findPreference("pref_swipe_up_action");
        // callChangeListener runs the row's change listener without storing the value itself; true
        // means the listener accepted custom_app.
        assertTrue(swipeUp.callChangeListener("custom_app"));
        // Drains the main looper so that work the listener posted has run before the dialogs are
        // checked.
        ShadowLooper.idleMainLooper();

        // The progress dialog must be gone by now, and the picker must be the most recent dialog
        // shown.
        assertFalse(fragment.progressDialog.isShowing());
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 0 selects the first list row; idling again lets the selection's handling finish
        // before the preference is read.
        picker.getListView().performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("com.example.mail", App.getPreferences().getString("pref_swipe_up_package", null));
    }

    // Each gesture row shows its stored action whenever the screen opens.
    @Test
    public void rowsShowTheirStoredActionsOnOpening() {
        // commit() writes synchronously, so the value is stored before the fragment reads it on
        // creation.
        App.getPreferences().edit().putString("pref_swipe_down_action", "qs_pulldown").commit();
        GesturesFragment fragment = ScreenHost.show(new GesturesFragment());
        assertEquals(fragment.getString(R.string.gesture_action_notifications),
                fragment.findPreference("pref_swipe_down_action").getSummary());
        // This test stores nothing for swipe-up, so that row's summary comes from its default
        // action.
        assertEquals(fragment.getString(R.string.gesture_action_all_apps),
                fragment.findPreference("pref_swipe_up_action").getSummary());
    }
}
