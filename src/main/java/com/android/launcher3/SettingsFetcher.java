package com.android.launcher3;

/**
 * Fetches settings; {@link SettingsFetchErrorHandler} logs a failed fetch.
 */
public class SettingsFetcher {
}
