/*
 * Workspace visitor that detaches each folder icon, and its open folder, from the listeners of the
 * folder info it shows.
 */
package com.android.launcher3;

import android.view.View;

import com.android.launcher3.folder.FolderIcon;

public class FolderIconListenerRemover implements Workspace.ItemVisitor {

	@Override
	public boolean visit(ItemInfo itemInfo, View view) {
		if (view instanceof FolderIcon) {
			FolderIcon folderIcon = (FolderIcon) view;
			folderIcon.mInfo.removeListener(folderIcon);
			folderIcon.mInfo
			.removeListener(folderIcon.mFolder);
		}
		// Returns false for every item, folder or not.
		return false;
	}

	public FolderIconListenerRemover(Workspace workspace) {
	}
}
