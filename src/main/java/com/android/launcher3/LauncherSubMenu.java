package com.android.launcher3;

import android.view.SubMenu;

/**
 * Sub menu that is also a {@link LauncherMenu}.
 */
public interface LauncherSubMenu extends LauncherMenu, SubMenu {}
