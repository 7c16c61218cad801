/*
 * Checks IconCache against the test icon pack: once the pack is installed and loaded, it is listed
 * by its label, its icon names come back in order, its icons can be looked up by name, and it maps
 * components to icons only after it is selected. For a package that is not installed, the same
 * calls give empty or null results and leave the component map empty.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IconCacheTest {
    @Test
    public void installedPackIsListedReadAndSelected() {
        Context context = RuntimeEnvironment.getApplication();
        TestIconPack.install(context);
        // A new cache knows no packs until loadIconPacks runs, which the first assertion depends
        // on.
        IconCache cache = new IconCache(context);
        cache.loadIconPacks();
        assertEquals("Test Pack", cache.iconPacks.get(TestIconPack.PACK).label.toString());
        assertEquals(Arrays.asList(TestIconPack.NAMES), cache.getIconPackIcons(TestIconPack.PACK));
        assertNotNull(cache.getIcon(TestIconPack.PACK, "camera"));
        assertNull(cache.getIcon(TestIconPack.PACK, "nothing"));

        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Main");
        // Before the pack is selected, no component has an icon from it.
        assertNull(cache.getIconForComponent(maps));
        cache.setSelectedPackage(TestIconPack.PACK, true);
        assertNotNull(cache.getIconForComponent(maps));
        assertTrue(cache.drawableEntries.containsKey("clock"));
    }

    @Test
    public void missingPackGivesNoIcons() {
        IconCache cache = new IconCache(RuntimeEnvironment.getApplication());
        assertTrue(cache.getIconPackIcons("com.example.absent").isEmpty());
        assertNull(cache.getIcon("com.example.absent", "maps"));
        // Selecting a package that is not installed does not throw; it just maps no components.
        cache.setSelectedPackage("com.example.absent", true);
        assertTrue(cache.componentToDrawable.isEmpty());
    }
}
