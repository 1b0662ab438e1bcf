/*
 * Stand-in for the Chromium host's org.chromium.base.task.AsyncTask: doInBackground() runs on the
 * executor given to executeOnExecutor, and onPostExecute(result) then runs on the main looper.
 * SERIAL_EXECUTOR runs its tasks one after another on the background pool; THREAD_POOL_EXECUTOR
 * runs them in parallel.
 */
package org.chromium.base.task;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AsyncTask<Result> {

    /** Runs each task on the background pool of PostTask. */
    public static final Executor THREAD_POOL_EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable command) {
            PostTask.backgroundExecutor().execute(command);
        }
    };

    /** Runs tasks one at a time, in the order given, on THREAD_POOL_EXECUTOR. */
    public static final Executor SERIAL_EXECUTOR = new SerialExecutor();

    private static class SerialExecutor implements Executor {
        private final ArrayDeque<Runnable> mTasks = new ArrayDeque<>();
        private Runnable mActive;

        @Override
        public synchronized void execute(final Runnable r) {
            mTasks.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            if (mActive == null) {
                scheduleNext();
            }
        }

        private synchronized void scheduleNext() {
            mActive = mTasks.poll();
            if (mActive != null) {
                THREAD_POOL_EXECUTOR.execute(mActive);
            }
        }
    }

    private final AtomicBoolean mStarted = new AtomicBoolean(false);

    protected abstract Result doInBackground();

    /** Runs on the main thread with the result of doInBackground. */
    protected void onPostExecute(Result result) {
    }

    /**
     * Starts the task on the executor. A task runs only once; a second call throws
     * IllegalStateException.
     */
    public final AsyncTask<Result> executeOnExecutor(Executor executor) {
        if (!mStarted.compareAndSet(false, true)) {
            throw new IllegalStateException("Cannot execute task: the task has already been executed.");
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        return this;
    }
}
