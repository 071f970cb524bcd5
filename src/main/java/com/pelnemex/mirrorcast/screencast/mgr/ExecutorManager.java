/*
 * Static pass-throughs to ThreadPoolManager: the named variants return getPool(name) and the
 * no-argument variants return the short pool. getExecutor(name) and getInstance(name) are
 * identical, as are getInstance() and getDefault().
 */
package com.pelnemex.mirrorcast.screencast.mgr;

import com.pelnemex.amcastreceiver.manager.ThreadPoolManager;

/**
 * 线程池管理：按名字取单线程池（任务依次执行，clear 丢弃排队的任务），getDefault 为共用线程池。
 * 线程池由 ThreadPoolManager 提供。
 */
public class ExecutorManager {

    public static ThreadPoolManager.ThreadPool getInstance(String name) {
        return ThreadPoolManager.getPool(name);
    }

    public static ThreadPoolManager.ThreadPool getDefault() {
        return ThreadPoolManager.getShortPool();
    }

    public static ThreadPoolManager.ThreadPool getInstance() {
        return getDefault();
    }

    public static ThreadPoolManager.ThreadPool getExecutor(String name) {
        return getInstance(name);
    }
}
