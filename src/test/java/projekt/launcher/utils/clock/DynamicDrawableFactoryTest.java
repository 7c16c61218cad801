/*
 * Robolectric tests of what a selected icon pack does to app icons. The first test selects the
 * test pack, then checks that DynamicDrawableFactory gives a clock app a PeriodicBitmapDrawable
 * whose hand layers follow the current time, while another app gets a still icon. The second test
 * checks that CustomIconProvider returns the pack's drawable for an app the pack covers only once
 * the pack is selected, and the app's own icon otherwise.
 */
package projekt.launcher.utils.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;

import org.robolectric.RuntimeEnvironment;

import com.android.launcher3.TestApps;
import com.android.launcher3.AnimatedIconState;
import com.android.launcher3.AppGlobals;
import com.android.launcher3.FastBitmapDrawable;
import com.android.launcher3.IconCacheHolder;
import com.android.launcher3.PeriodicBitmapDrawable;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.TestIconPack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import projekt.launcher.providers.CustomIconProvider;

@RunWith(RobolectricTestRunner.class)
public class DynamicDrawableFactoryTest {
    @Test
    public void packClockTicksAndOtherAppsStayStill() {
        Context context = RuntimeEnvironment.getApplication();
        // Installs the test icon pack so that setSelectedPackage below has a pack to select.
        TestIconPack.install(context);
        IconCacheHolder.INSTANCE.get().setSelectedPackage(TestIconPack.PACK, true);
        DynamicDrawableFactory factory = new DynamicDrawableFactory(context);

        ShortcutInfo clock = new ShortcutInfo();
        clock.intent = new Intent().setComponent(new ComponentName("com.example.clock", "com.example.clock.Main"));
        // The test checks only the drawable type and the layer levels, never this bitmap's pixels.
        clock.iconBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        FastBitmapDrawable icon = factory.newIcon(clock);
        assertTrue(icon instanceof PeriodicBitmapDrawable);

        AnimatedIconState state = ((PeriodicBitmapDrawable) icon).state;
        // update() sets each hand layer's level from the current time.
        state.update();
        Calendar now = Calendar.getInstance();
        LayerDrawable hands = state.layers;
        // Calendar.HOUR runs 0 to 11, so the level counts minutes on a 12-hour dial: at 3:25 it is
        // 3*60+25 = 205.
        int hourLevel = now.get(Calendar.HOUR) * 60 + now.get(Calendar.MINUTE);
        // The hands may cross a minute between update() and the check.
        assertTrue(Math.abs(hands.getDrawable(0).getLevel() - hourLevel) <= 1);
        // The second layer's level minus the minute must equal HOUR*60, within 1. At 3:25 a level
        // of 205 gives 205-25 = 180 = 3*60, so both layers carry the same hour-and-minute level.
        assertEquals(now.get(Calendar.HOUR) * 60, hands.getDrawable(1).getLevel() - now.get(Calendar.MINUTE), 1);

        ShortcutInfo other = new ShortcutInfo();
        other.intent = new Intent().setComponent(new ComponentName("com.example.maps", "com.example.maps.Main"));
        // The pack has no clock for maps, so its icon is not periodic, even though this item has
        // no bitmap set.
        assertTrue(!(factory.newIcon(other) instanceof PeriodicBitmapDrawable));
    }

    @Test
    public void providerGivesPackIconElseOwn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestIconPack.install(context);
        // Reset before the provider is built, so that no AppGlobals instance left by another test
        // is present.
        AppGlobals.instance = null;
        CustomIconProvider provider = new CustomIconProvider(context);
        LauncherActivityInfo maps = TestApps.app(context, "com.example.maps");
        LauncherActivityInfo notes = TestApps.app(context, "com.example.notes");
        // The color the pack's maps drawable must carry; the sum is 0xff000109.
        int packMaps = 0xff0000ff + 10;
        // Before the pack is selected, maps gets its own icon, which is not a ColorDrawable.
        assertTrue(!(provider.getIcon(maps, 0, false) instanceof ColorDrawable));

        IconCacheHolder.INSTANCE.get().setSelectedPackage(TestIconPack.PACK, true);
        assertEquals(packMaps, ((ColorDrawable) provider.getIcon(maps, 0, false)).getColor());
        // The pack has no entry for notes, so notes keeps its own icon even with the pack
        // selected.
        assertTrue(!(provider.getIcon(notes, 0, false) instanceof ColorDrawable));
    }

}
