package com.pelnemex.common.Thread;

import com.pelnemex.amcastreceiver.manager.ThreadPoolManager;

/**
 * The app's executors, kept by ThreadPoolManager: getInstance() runs tasks on its two-thread
 * short pool, and a name gives that name's single-thread pool, so tasks under one name run in
 * submission order.
 */
public class ThreadPool {
    private static final ThreadPool instance = new ThreadPool();

    public static ThreadPool getInstance() {
        return instance;
    }

    public static ThreadPool getPool() {
        return instance;
    }

    public void execute(Runnable runnable) {
        ThreadPoolManager.getShortPool().execute(runnable);
    }

    public static ThreadPoolManager.ThreadPool get(String name) {
        return ThreadPoolManager.getPool(name);
    }

    public static ThreadPoolManager.ThreadPool getExecutor(String name) {
        return ThreadPoolManager.getPool(name);
    }

    public static ThreadPoolManager.ThreadPool named(String name) {
        return ThreadPoolManager.getPool(name);
    }
}
