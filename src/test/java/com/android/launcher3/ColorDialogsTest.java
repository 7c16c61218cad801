/*
 * Checks the colour chooser dialog on its own, hosted by a small activity that is its listener and
 * keeps what it is told. The helper builds a two-swatch chooser under a settings key and shows it.
 * Each test picks the second swatch and then presses OK or Cancel. It checks whether a colour and
 * the key reached the host, and that dismissal was reported in both cases.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** B3/B10: the colour chooser reports a chosen colour under its key; a cancel reports none. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ColorDialogsTest {

    public static class Host extends FragmentActivity implements ColorDialogs.OnColorChangedListener {
        String key;
        /**
         * Boxed so it stays null unless onColorChanged runs, which lets the cancel test prove that
         * no colour was delivered.
         */
        Integer color;
        boolean dismissed;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The AppCompat AlertDialog needs an AppCompat theme, and it must be set before
            // super.onCreate.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onColorChanged(ColorDialogs dialog, int color) {
            this.key = dialog.getPreference().key;
            this.color = color;
        }

        @Override
        public void onPreferenceDismissed(ColorDialogs dialog) {
            dismissed = true;
        }
    }

    private ColorDialogs open(Host host) {
        ColorDialogs.ColorDialogBuilder builder = new ColorDialogs.ColorDialogBuilder(host, android.R.string.dialog_alert_title);
        builder.colors = new int[]{0xFF112233, 0xFF445566};
        builder.setColor(0xFF112233);
        // The key names the row the chooser answers for; the host reads it back through
        // getPreference() to learn which row a colour belongs to.
        builder.key = "ColorSettingsFragment|scrim";
        ColorDialogs dialog = builder.show(host);
        // Idling lets the dialog fragment commit, so getDialog() and its buttons exist when the
        // test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void chosenSwatchReachesHostWithKey() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ColorDialogs dialog = open(host);
        // A swatch click only changes the selection; the cancel test shows that nothing reaches
        // the host unless OK is pressed.
        dialog.onSwatchClicked(0xFF445566);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ColorSettingsFragment|scrim", host.key);
        assertEquals(0xFF445566, (int) host.color);
        assertTrue(host.dismissed);
    }

    @Test
    public void cancelledChooserDeliversNoColor() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ColorDialogs dialog = open(host);
        dialog.onSwatchClicked(0xFF445566);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.color);
        assertTrue(host.dismissed);
    }
}
