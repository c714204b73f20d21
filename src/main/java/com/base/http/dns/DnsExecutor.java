/*
 * Enum singleton holding a pool of three core threads, at most five, with a 60-second keep-alive.
 * Because its queue is unbounded, extra tasks wait in the queue rather than starting a fourth
 * thread.
 */
package com.base.http.dns;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 @class dns解析线程池
 */
public enum DnsExecutor {
    INSTANCE;

    private BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 5, 60, TimeUnit.SECONDS, queue);
}
