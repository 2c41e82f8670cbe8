/*
 * Runs Task objects one after another on a single daemon thread and hands their outcome to the
 * main thread. executeBySingle submits Task.run and stores its Future. cancel changes the task's
 * state and interrupts the task. runOnUiThread carries onSuccess, onFail and onCancel to the main
 * looper. Each Task's state moves NEW to COMPLETING to FINISHED, or to CANCELLED from NEW or
 * COMPLETING, and compareAndSet on it decides which callback runs.
 */
package com.gz.lib.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background tasks with results delivered on the main thread, and main-thread posting.
 */
public final class ThreadUtils {

    /**
     * One daemon thread runs tasks one at a time, in submit order, and does not keep the process
     * alive.
     */
    private static final ExecutorService SINGLE = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "gz-single");
            thread.setDaemon(true);
            return thread;
        }
    });

    private ThreadUtils() {
    }

    public static <T> void executeBySingle(final Task<T> task) {
        // If cancel runs before future is stored, it finds null and cannot interrupt. The
        // CANCELLED state still makes run return at once.
        task.future = SINGLE.submit(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        });
    }

    public static void cancel(Task<?> task) {
        if (task != null) {
            task.cancel();
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs inline, before this method returns; on any other
        // thread it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        // Always queued, even when called from the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /**
     * A unit of background work. The callbacks run on the main thread; after cancel() only onCancel runs.
     */
    public abstract static class Task<T> {

        private static final int NEW = 0;
        private static final int COMPLETING = 1;
        private static final int FINISHED = 2;
        private static final int CANCELLED = 3;

        /**
         * The worker, the main thread and cancel callers all touch this. Only compareAndSet moves
         * it, so two threads racing on it cannot both win.
         */
        private final AtomicInteger state = new AtomicInteger(NEW);
        private volatile Future<?> future;

        public abstract T doInBackground() throws Throwable;

        public abstract void onSuccess(T result);

        public abstract void onCancel();

        public abstract void onFail(Throwable t);

        private void run() {
            // A task cancelled while it waits in the queue never starts.
            if (state.get() != NEW) {
                return;
            }
            try {
                final T result = doInBackground();
                // Fails if cancel won first, so no success callback is queued.
                if (state.compareAndSet(NEW, COMPLETING)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the main thread. A cancel that landed after the
                            // post has turned COMPLETING into CANCELLED, so onSuccess is skipped
                            // and only onCancel runs.
                            if (state.compareAndSet(COMPLETING, FINISHED)) {
                                onSuccess(result);
                            }
                        }
                    });
                }
            } catch (final Throwable t) {
                // Because Throwable is caught, errors as well as exceptions reach onFail, under
                // the same two checks.
                if (state.compareAndSet(NEW, COMPLETING)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (state.compareAndSet(COMPLETING, FINISHED)) {
                                onFail(t);
                            }
                        }
                    });
                }
            }
        }

        public void cancel() {
            // Succeeds only from NEW or COMPLETING. On a FINISHED or already cancelled task it
            // does nothing, so onCancel runs at most once.
            if (!state.compareAndSet(NEW, CANCELLED) && !state.compareAndSet(COMPLETING, CANCELLED)) {
                return;
            }
            Future<?> f = future;
            if (f != null) {
                // true interrupts the worker while doInBackground runs; whether that stops the
                // work depends on doInBackground.
                f.cancel(true);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onCancel();
                }
            });
        }

        public boolean isCanceled() {
            return state.get() == CANCELLED;
        }
    }

    /**
     * A Task that only logs cancellation and failure.
     */
    public abstract static class SimpleTask<T> extends Task<T> {

        @Override
        public void onCancel() {
            LogUtils.w("ThreadUtils", "onCancel: " + this);
        }

        @Override
        public void onFail(Throwable t) {
            LogUtils.e("ThreadUtils", "onFail: " + this, t);
        }
    }
}
