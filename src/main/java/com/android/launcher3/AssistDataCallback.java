/*
 * Callback for assist data bundles; the screenshot hook is optional and does nothing by default.
 */
package com.android.launcher3;

import android.graphics.Bitmap;
import android.os.Bundle;

public abstract class AssistDataCallback {

    public abstract void onHandleAssistData(Bundle resultData);

    public void onHandleAssistScreenshot(Bitmap screenshot) {
    }
}
