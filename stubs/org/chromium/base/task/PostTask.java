/*
 * Stand-in for the Chromium host's org.chromium.base.task.PostTask: UI_THREAD tasks are posted to the
 * main looper through a Handler; all other traits run on a cached pool of daemon threads. Delayed
 * background tasks wait on a single scheduler thread and are then handed to that pool.
 */
package org.chromium.base.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PostTask {
    private static final AtomicInteger sThreadNumber = new AtomicInteger();

    private static ThreadFactory daemonThreads(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name + "-" + sThreadNumber.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        };
    }

    private static final ExecutorService sBackground =
            Executors.newCachedThreadPool(daemonThreads("PostTask"));
    private static final ScheduledExecutorService sScheduler =
            Executors.newSingleThreadScheduledExecutor(daemonThreads("PostTaskDelay"));

    private PostTask() {
    }

    public static void postTask(TaskTraits traits, Runnable task) {
        postDelayedTask(traits, task, 0);
    }

    public static void postDelayedTask(TaskTraits traits, final Runnable task, long delay) {
        if (traits != null && traits.mOnUiThread) {
            new Handler(Looper.getMainLooper()).postDelayed(task, Math.max(0, delay));
        } else if (delay <= 0) {
            sBackground.execute(task);
        } else {
            sScheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    sBackground.execute(task);
                }
            }, delay, TimeUnit.MILLISECONDS);
        }
    }

    /** The pool that background tasks run on (AsyncTask's THREAD_POOL_EXECUTOR uses it too). */
    static ExecutorService backgroundExecutor() {
        return sBackground;
    }
}
