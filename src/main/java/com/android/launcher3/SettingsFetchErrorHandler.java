/*
 * Continuation for a settings fetch that logs a failure at error level and always returns null; a
 * successful task logs nothing.
 */
package com.android.launcher3;

import android.util.Log;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public class SettingsFetchErrorHandler implements Continuation<Void, Object> {

	public SettingsFetchErrorHandler(final SettingsFetcher fetcher) {
	}

	@Override
	public Object then(final Task<Void> task) {
		if (!task.isSuccessful()) {
			final Logger logger = Logger.DEFAULT;
			final Exception exception = task.getException();
			// 6 is Log.ERROR, the level of the Log.e call below.
			if (logger.canLog(6)) {
				Log.e(logger.tag, "Error fetching settings.", exception);
			}
		}
		return null;
	}
}
