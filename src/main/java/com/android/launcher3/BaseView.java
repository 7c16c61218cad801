/*
 * Plain View whose onStart records that it has started; subclasses that override onStart must call
 * super to keep started correct.
 */
package com.android.launcher3;

import android.content.Context;
import android.view.View;

/**
 * View with a start hook that subclasses extend ({@link HandlerAwareView} creates its handler there).
 */
public class BaseView extends View {

    public boolean started;

    public BaseView(Context context) {
        super(context);
    }

    public void onStart() {
        started = true;
    }
}
