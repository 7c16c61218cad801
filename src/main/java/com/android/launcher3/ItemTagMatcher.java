/*
 * Matches workspace items by object identity, not equals, so only the exact info object used as
 * the tag matches.
 */
package com.android.launcher3;

import android.view.View;

/** Matches the workspace item whose info is the given tag (the view an app was launched from). */
public class ItemTagMatcher implements Workspace.ItemVisitor {
    public final Workspace workspace;
    public final Object tag;

    public ItemTagMatcher(Workspace workspace, Object tag) {
        this.workspace = workspace;
        this.tag = tag;
    }

    @Override
    public boolean visit(ItemInfo info, View view) {
        return info == tag;
    }
}
