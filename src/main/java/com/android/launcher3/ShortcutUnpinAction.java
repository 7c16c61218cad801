/*
 * Model task that removes one shortcut: it deletes the item through the model writer, then passes
 * a one-item list to removeAndBind with the item's user.
 */
package com.android.launcher3;

import java.util.ArrayList;

public class ShortcutUnpinAction extends ModelUpdateTask {

	public final ItemProvider item;

	public ShortcutUnpinAction(final ActionTarget target, final ItemProvider item) {
		this.item = item;
	}

	@Override
	public void execute(final AppGlobals appState, final ModelData extra, final AppsCatalog callback) {
		// The provided item must be a ShortcutInfo; the cast throws otherwise.
		final ItemInfo info = (ShortcutInfo) this.item.get();
		this.getModelWriter().deleteItem(info);
		final ArrayList<ItemInfo> removedItems = new ArrayList<ItemInfo>();
		removedItems.add(info);
		this.removeAndBind(removedItems, info.user);
	}
}
