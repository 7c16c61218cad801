package com.android.launcher3;

import android.os.CancellationSignal;

/**
 * Holds a cancellation listener and an optional platform CancellationSignal,
 * and notifies both when canceled.
 */
public final class CancellationHandler {
  public Object cancellationSignal;
  public OnCancelListener onCancelListener;
  public boolean canceled;
  public boolean cancelInProgress;

  /**
   * Sets the cancellation listener to be called when canceled.
   *
   * <p>
   * Waits while a cancellation is in progress. If {@link #cancel()} has already
   * been called, the provided listener is invoked immediately.
   * </p>
   *
   * @param listener The cancellation listener.
   */
  public void setOnCancelListener(OnCancelListener listener) {
    synchronized (this) {
      // Waits until cancel has finished calling back, so a new listener is never set while
      // onCancel is running; interrupts are ignored and the wait continues.
      while (cancelInProgress) {
        try {
          wait();
        } catch (InterruptedException ex) {
        }
      }

      if (onCancelListener == listener) {
        return;
      }
      onCancelListener = listener;
      if (!canceled) {
        return;
      }
    }
    // Called outside the lock, so the listener may call back into this handler.
    listener.onCancel();
  }

  public boolean isCanceled() {
    synchronized (this) {
      return canceled;
    }
  }

  /**
   * Only the first call does anything. The listener runs before the platform signal, and both run
   * outside the lock.
   */
  public void cancel() {
    final OnCancelListener listener;
    final Object cancellationSignalObj;
    synchronized (this) {
      if (canceled) {
        return;
      }
      canceled = true;
      cancelInProgress = true;
      listener = onCancelListener;
      cancellationSignalObj = cancellationSignal;
    }

    try {
      if (listener != null) {
        listener.onCancel();
      }
      if (cancellationSignalObj != null) {
        ((CancellationSignal) cancellationSignalObj).cancel();
      }
    } finally {
      // Runs even if a callback throws, so threads waiting in setOnCancelListener are always
      // woken.
      synchronized (this) {
        cancelInProgress = false;
        notifyAll();
      }
    }
  }

  public interface OnCancelListener {
    void onCancel();
  }
}
