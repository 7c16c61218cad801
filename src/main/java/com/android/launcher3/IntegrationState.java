/*
 * Holds process-wide static integration state: an enabled flag, sorted pending package names and
 * an optional completion listener.
 */
package com.android.launcher3;

import java.util.Set;
import java.util.TreeSet;

import ninja.sesame.lib.bridge.v1.IntegrationOnComplete;

public class IntegrationState {
  public static boolean enabled = true;

  public static final Set<String> pendingPackages = new TreeSet<>();

  public static IntegrationOnComplete onCompleteListener = null;
}
