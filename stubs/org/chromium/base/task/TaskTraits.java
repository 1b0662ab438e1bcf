/*
 * Stand-in for the Chromium host's org.chromium.base.task.TaskTraits: says where a posted task runs.
 * UI_THREAD tasks run on the main looper; every other trait runs on the background pool of PostTask.
 */
package org.chromium.base.task;

public class TaskTraits {
    /** Background work whose result nobody waits for. */
    public static final TaskTraits BEST_EFFORT = new TaskTraits(false);
    /** Background work that may block (sleep, network, files). */
    public static final TaskTraits BEST_EFFORT_MAY_BLOCK = new TaskTraits(false);
    /** Background work on the shared thread pool. */
    public static final TaskTraits THREAD_POOL = new TaskTraits(false);
    /** Work on the UI (main) thread. */
    public static final TaskTraits UI_THREAD = new TaskTraits(true);

    final boolean mOnUiThread;

    private TaskTraits(boolean onUiThread) {
        mOnUiThread = onUiThread;
    }

}
