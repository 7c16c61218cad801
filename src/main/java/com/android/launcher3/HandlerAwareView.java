/*
 * A BaseView that creates its Handler the first time onStart runs, before BaseView's own start
 * logic.
 */
package com.android.launcher3;

import android.content.Context;
import android.os.Handler;

public class HandlerAwareView extends BaseView {

    public Handler handler;

    public HandlerAwareView(Context context, Runnable runnable) {
        super(context);
    }

    @Override
    public void onStart() {
        // Later starts reuse the same handler, which is tied to the starting thread's looper.
        if (this.handler == null) {
            this.handler = new Handler();
        }
        super.onStart();
    }
}
