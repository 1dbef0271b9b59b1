/*
 * Holds one app-wide cached thread pool, created when the class loads, for background work such as
 * uploads; callers submit tasks to the executor that get() returns.
 */
package com.norlaria.market.alioss;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 上传等耗时任务的线程池
 */
public class ThreadHelper {

    private static final ThreadHelper instance = new ThreadHelper();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadHelper getInstance() {
        return instance;
    }

    public ExecutorService get() {
        return executor;
    }
}
