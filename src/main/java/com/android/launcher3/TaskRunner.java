/*
 * Runs a Task and returns a value of its result type T.
 */
package com.android.launcher3;

public interface TaskRunner {
  <T> T execute(Task<T> task);

  interface Task<T> {
    T run();
  }
}
