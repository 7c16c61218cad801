/*
 * Helpers for Google Play services Tasks and for pruning files on disk. race and callAsync drive a
 * TaskCompletionSource from other tasks. awaitResult blocks until a task completes, for at most
 * four seconds on the main thread, using a latch released on its own executor. trimFiles sorts a
 * list and deletes entries from the front until at most maxFiles remain; trimDirectory and
 * trimDirectories build that list from one or two directory listings.
 */
package com.android.launcher3;

import android.os.Looper;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class TaskUtils {
    /**
     * Continuations without an explicit executor run on the main thread. awaitResult counts down
     * its latch here instead, so a main thread blocked in await can still be released.
     */
    public static final ExecutorService CONTINUATION_EXECUTOR =
            ExecutorFactory.createExecutor("awaitEvenIfOnMainThread task continuation executor");

    public static final FilenameFilter ACCEPT_ALL_FILTER = new FilenameFilter() {
        @Override
        public boolean accept(final File dir,
                final String name) {
            return true;
        }
    };

    // Completes with the outcome of whichever task finishes first
    public static <T> Task<T> race(final Task<T> a,
            final Task<T> b) {
        final TaskCompletionSource<T> completionSource = new TaskCompletionSource<>();

        // Both tasks reach this continuation, so the try variants are needed. The first completion
        // wins, whether success or failure, and the later call finds the source already set and is
        // ignored, where setResult would throw.
        final Continuation<T, Void> continuation = new Continuation<T, Void>() {
            @Override
            public Void then(final Task<T> task) {
                if (task.isSuccessful()) {
                    completionSource.trySetResult(task.getResult());
                } else {
                    completionSource.trySetException(task.getException());
                }

                return null;
            }
        };

        a.continueWith(continuation);
        b.continueWith(continuation);

        return completionSource.getTask();
    }

    /**
     * Runs the callable on the given executor and mirrors the outcome of the task it returns. An
     * exception thrown by the callable itself fails the returned task.
     */
    public static <T> Task<T> callAsync(final Executor executor,
            final Callable<Task<T>> callable) {
        final TaskCompletionSource<T> completionSource = new TaskCompletionSource<>();

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    callable.call().continueWith(new Continuation<T, Void>() {
                        @Override
                        public Void then(final Task<T> completed) {
                            if (completed.isSuccessful()) {
                                completionSource.setResult(completed.getResult());
                            } else {
                                completionSource.setException(completed.getException());
                            }

                            return null;
                        }
                    });
                } catch (final Exception e) {
                    completionSource.setException(e);
                }
            }
        });

        return completionSource.getTask();
    }

    /**
     * The list is sorted in place, so the comparator decides which files are deleted first.
     * Example: five files with maxFiles 3 deletes the first two and returns 3. A list already at
     * or under the limit is left alone and its size returned.
     */
    public static int trimFiles(final List<File> files,
            final int maxFiles,
            final Comparator<File> comparator) {
        int fileCount = files.size();

        Collections.sort(files, comparator);

        for (final File file : files) {
            if (fileCount <= maxFiles) {
                break;
            }

            deleteRecursively(file);
            fileCount--;
        }

        return fileCount;
    }

    public static int trimDirectory(final File directory,
            final FilenameFilter filter,
            final int maxFiles,
            final Comparator<File> comparator) {
        final File[] matchedFiles = directory.listFiles(filter);

        // listFiles returns null when the path is not a directory or cannot be read, which is
        // reported as zero files.
        if (matchedFiles == null) {
            return 0;
        }

        return trimFiles(Arrays.asList(matchedFiles), maxFiles, comparator);
    }

    /**
     * Listings of both directories are merged, with a null listing counted as empty, and trimmed
     * as one set. imagesToKeep therefore bounds the combined total, not each directory.
     */
    public static int trimDirectories(final File upperDirectory,
            final File lowerDirectory,
            final int imagesToKeep,
            final Comparator<File> comparator) {
        final List<File> filesWithoutFilter = new ArrayList<>();
        final File[] directoryWithoutFilterFiles = upperDirectory.listFiles();
        final File[] secondDirectoryNoFilter = lowerDirectory.listFiles(ACCEPT_ALL_FILTER);

        final File[] filesWithoutFilterArr = (directoryWithoutFilterFiles == null ? new File[0]
                : directoryWithoutFilterFiles);
        final File[] lowerFilesWithoutFilterArr = (secondDirectoryNoFilter == null ? new File[0]
                : secondDirectoryNoFilter);
        filesWithoutFilter.addAll(Arrays.asList(filesWithoutFilterArr));
        filesWithoutFilter.addAll(Arrays.asList(lowerFilesWithoutFilterArr));

        return TaskUtils.trimFiles(filesWithoutFilter, imagesToKeep, comparator);
    }

    /**
     * Children are deleted first, depth first, because a directory must be empty before it can be
     * removed. The boolean result of delete is not checked.
     */
    public static void deleteRecursively(final File file) {
        if (file.isDirectory()) {
            for (final File inner : file.listFiles()) {
                deleteRecursively(inner);
            }
        }

        file.delete();
    }

    public static <T> T awaitResult(final Task<T> task) {
        try {
            final CountDownLatch latch = new CountDownLatch(1);

            task.continueWith(CONTINUATION_EXECUTOR, new Continuation<T, Object>() {
                @Override
                public Object then(final Task<T> ignored) {
                    latch.countDown();
                    return null;
                }
            });

            // Only wait a bounded time when blocking the main thread
            if (Looper.getMainLooper() == Looper.myLooper()) {
                // On the main thread the wait is capped at four seconds. Other threads wait until
                // the task completes.
                latch.await(4, TimeUnit.SECONDS);
            } else {
                latch.await();
            }

            // Reaching this point with the task unfinished means the bounded wait expired.
            if (!task.isComplete()) {
                throw new TimeoutException();
            }

            // On a failed task, getResult throws, and the catch below rethrows it unchanged.
            return task.getResult();
        } catch (final Throwable t) {
            // Checked exceptions such as InterruptedException or TimeoutException escape
            // undeclared and unwrapped. The throw keyword only satisfies the compiler, since
            // sneakyThrow never returns.
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws E {
        // The cast to E is erased at runtime, so any Throwable passes through as it is.
        throw (E) thrown;
    }
}
