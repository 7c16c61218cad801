package projekt.launcher.fragments.behaviour;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.android.launcher3.ScreenHost;

@RunWith(RobolectricTestRunner.class)
public class GesturesFragmentTest {

    @Test
    public void customAppOpensThePickerOnTheUiThread() {
        GesturesFragment fragment = ScreenHost.show(new GesturesFragment());
        ListPreference swipeUp = fragment.findPreference("pref_swipe_up_action");

        assertTrue(swipeUp.callChangeListener("custom_app"));
        ShadowLooper.idleMainLooper();

        assertFalse(fragment.progressDialog.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue("pref_swipe_up_package".equals(GesturesFragment.pendingPreferenceKey));
    }
}
