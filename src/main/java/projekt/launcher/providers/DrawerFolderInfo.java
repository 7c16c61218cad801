/*
 * A plain data holder for one drawer tab or folder: a title, its apps in order, and the numbers
 * that tie them to a tab and an order. It holds no logic beyond appending apps.
 */
package projekt.launcher.providers;

import com.android.launcher3.ShortcutInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A drawer tab or a drawer folder, stored as JSON (tabs under "drawer_tabs", folders under
 * "drawer_folders"). Tabs are told apart by tabId; a folder shows in the tab tabIdForFolder
 * (-1: in no tab). position orders the tabs.
 */
public class DrawerFolderInfo {
    public String title;
    public List<ShortcutInfo> contents = new ArrayList<>();
    public int position;
    public int tabId;
    public int tabIdForFolder = -1;

    public void setTitle(String title) {
        this.title = title;
    }

    /** Adds an app; animate is for a shown folder and does nothing here. */
    public void add(ShortcutInfo item, boolean animate) {
        // Appends at the end, so contents keeps the order in which items were added; adding the
        // same item again stores it twice.
        contents.add(item);
    }
}
