/*
 * Builds a web-search intent that carries the query and names no package, so any app handling
 * ACTION_WEB_SEARCH may answer; the context is not used.
 */
package com.android.launcher3;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;

public final class SearchIntentFactory {
    private SearchIntentFactory() {}

    /** A web search for the query, opened in a new task. */
    public static Intent createIntent(Context context, String query) {
        return new Intent(Intent.ACTION_WEB_SEARCH)
                .putExtra(SearchManager.QUERY, query)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
