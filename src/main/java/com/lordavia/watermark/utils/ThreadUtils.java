package com.lordavia.watermark.utils;

import android.os.AsyncTask;

public class ThreadUtils {

    /**
     * Runs the task on the shared thread pool, so tasks do not wait for each other.
     */
    public static void execute(AsyncTask<Object, ?, ?> task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
