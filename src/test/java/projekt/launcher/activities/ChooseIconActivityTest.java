/*
 * Drives the icon chooser end to end. An installed test icon pack and a pending launcher item for
 * a maps component feed the activity, and the test checks its suggestion list and adapter size. A
 * search query then narrows the adapter, and a tap on a laid-out icon row stores the choice. The
 * pending item is set before the activity is built. The stored result is read back through a fresh
 * CustomInfoStore keyed by the same component.
 */
package projekt.launcher.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.android.launcher3.AppInfoItem;
import com.android.launcher3.CustomInfoStore;
import com.android.launcher3.SearchListener;
import com.android.launcher3.TestIconPack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ChooseIconActivityTest {
    @Test
    public void suggestsSearchesAndStoresTappedIcon() {
        Context context = RuntimeEnvironment.getApplication();
        TestIconPack.install(context);
        // Running AsyncTask work inline on the calling thread lets background icon loading
        // complete during setup and the looper idle, so the assertions need no polling.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Main");
        AppInfoItem item = new AppInfoItem();
        item.intent = new Intent().setComponent(maps);
        item.componentName = maps;
        ChooseIconActivity.setPendingItemInfo(item);

        Intent intent = new Intent(context, ChooseIconActivity.class)
                .putExtra("icon_pack_package", TestIconPack.PACK)
                .putExtra("app_package", "com.example.maps");
        ChooseIconActivity activity = Robolectric.buildActivity(ChooseIconActivity.class, intent).setup().get();
        // Drains posted main-thread work so the suggestion list and adapter are filled before they
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("maps"), activity.matchingIcons);
        // header, maps (suggested), "all" header, maps, clock, camera
        assertEquals(6, activity.iconAdapter.getItemCount());

        // The query is upper case while the icon names are lower case, so a match depends on
        // case-insensitive filtering; the adapter drops from six items to two.
        new SearchListener(activity).onQueryTextChange("CAM");
        assertEquals(2, activity.iconAdapter.getItemCount());

        // The list gets an exact 1000 by 2000 size and a layout pass so its rows exist as child
        // views and findViewWithTag can reach the camera icon.
        activity.iconList.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        activity.iconList.layout(0, 0, 1000, 2000);
        activity.iconList.findViewWithTag("camera").performClick();

        // A single tap both finishes the chooser and saves the icon name together with its pack
        // for the maps component.
        assertTrue(activity.isFinishing());
        CustomInfoStore.CustomInfo stored = new CustomInfoStore(context).get(maps);
        assertEquals("camera", stored.iconName);
        assertEquals(TestIconPack.PACK, stored.iconPack);
    }
}
