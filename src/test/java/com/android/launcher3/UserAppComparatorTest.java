/*
 * Sorts three AppInfoItem objects with UserAppComparator and checks the order: by title first,
 * then by component when titles tie.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ComponentName;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Drawer order: by title (locale collation), then by component. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserAppComparatorTest {
    /**
     * Items differ only in title and class; the package is always pkg and the user is always the
     * current one, so a component tie-break comes down to the class name.
     */
    private static AppInfoItem app(String title, String cls) {
        AppInfoItem item = new AppInfoItem();
        item.title = title;
        item.componentName = new ComponentName("pkg", cls);
        item.user = Process.myUserHandle();
        return item;
    }

    @Test
    public void sortsByTitleThenComponent() {
        AppInfoItem zeta = app("beta", "A"), alphaB = app("Alpha", "B"), alphaA = app("Alpha", "A");
        List<AppInfoItem> apps = new ArrayList<>(Arrays.asList(zeta, alphaB, alphaA));
        // Input is beta/A, Alpha/B, Alpha/A. The two Alpha items tie on title and split by class,
        // A before B, and beta comes last though it was first.
        Collections.sort(apps, new UserAppComparator(RuntimeEnvironment.getApplication()));
        assertEquals(Arrays.asList(alphaA, alphaB, zeta), apps);
    }
}
