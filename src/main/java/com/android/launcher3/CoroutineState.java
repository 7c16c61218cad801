/*
 * Three named states, suspended, undecided and resumed, with no behavior attached.
 */
package com.android.launcher3;

public enum CoroutineState {
    COROUTINE_SUSPENDED,

    UNDECIDED,

    RESUMED
}
