/*
 * Common activity base built on AppCompatActivity; getContainer returns the platform content frame
 * that setContentView fills.
 */
package com.android.launcher3;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the launcher's activities: an AppCompatActivity. Its action bar (called the elevation
 * host by the activities) is {@link #getSupportActionBar()}.
 */
public class BaseActivity extends AppCompatActivity {

    // The view group the activity's content views go into
    public android.view.ViewGroup getContainer() {
        return findViewById(android.R.id.content);
    }
}
