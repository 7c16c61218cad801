/*
 * A Menu subtype that adds no members of its own.
 */
package com.android.launcher3;

import android.view.Menu;

public interface LauncherMenu extends Menu { }
