/*
 * Checks that NotificationKey equality and hashing follow the key string alone; the other two
 * constructor arguments do not matter.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class NotificationKeyTest {

    @Test
    public void keysEqualByKeyOnlyCollapseInASet() {
        Set<NotificationKey> keys = new HashSet<>();
        keys.add(new NotificationKey("0|pkg|1", "shortcut", 3));
        keys.add(new NotificationKey("0|pkg|1", null, 0));
        keys.add(new NotificationKey("0|pkg|2", null, 1));
        assertEquals(2, keys.size());
    }
}
