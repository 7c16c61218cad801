/*
 * Base for runnable model changes: init stores the app, the data and the catalog, and run forwards
 * them to the subclass's execute, so init must be called before run.
 */
package com.android.launcher3;

import android.os.UserHandle;

import java.util.ArrayList;

/**
 * A change to the launcher's data: {@link #run} hands the app, the loaded items and the app list
 * to {@link #execute}. Subclasses write through {@link #getModelWriter} and drop removed items
 * from the screen with {@link #removeAndBind}.
 */
public abstract class ModelUpdateTask implements Runnable {

    public AppGlobals app;
    public ModelData dataModel;
    public AppsCatalog apps;

    public void init(AppGlobals app, ModelData dataModel, AppsCatalog apps) {
        this.app = app;
        this.dataModel = dataModel;
        this.apps = apps;
    }

    @Override
    public void run() {
        execute(app, dataModel, apps);
    }

    public abstract void execute(AppGlobals app, ModelData dataModel, AppsCatalog apps);

    public CustomInfoStore getModelWriter() {
        return app.modelWriter;
    }

    /** Drops the items (of the given user) from the loaded data and rebuilds the screen. */
    public void removeAndBind(ArrayList<ItemInfo> removed, UserHandle user) {
        for (ItemInfo info : removed) {
            // Calls equals on the given user, so user must be non-null; items of other users stay,
            // and List.remove drops only the first equal entry.
            if (user.equals(info.user)) {
                dataModel.items.remove(info);
            }
        }
        // Reloads even when nothing was removed.
        app.model.forceReload();
    }
}
