/*
 * Caps concurrent asynchronous calls at maxRequests. enqueue either starts a call on the shared
 * pool and tracks it as running, or parks it in the ready deque. When a call reports back through
 * finished, it leaves the running deque, and promoteCalls moves waiting calls, oldest first, into
 * the freed slots.
 */
package com.base.http;

import com.base.http.call.AsyncCall;
import com.base.http.call.SyncCall;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 分发器
 * 管理http请求队列，限制同时执行请求的数量不超过maxRequests个
 */
public class Dispatcher {

    /** 最大同时调度请求数 */
    private int maxRequests = 64;
    /**
     * 异步请求线程池
     */
    private ExecutorService executor;

    private final Deque<AsyncCall> readyAsyncCalls = new ArrayDeque<>();

    private final Deque<AsyncCall> runningAsyncCalls = new ArrayDeque<>();

    private final Deque<SyncCall> runningSyncCalls = new ArrayDeque<>();

    public Dispatcher() {
    }

    public synchronized ExecutorService executorService() {
        if (executor == null) {
            // Created lazily on first use. With core size 0, an unbounded maximum and a
            // SynchronousQueue, each submitted call gets an idle thread or a new one, so
            // concurrency is bounded by the maxRequests check rather than by the pool. Idle
            // threads end after 60 milliseconds.
            executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.MILLISECONDS,
                    new SynchronousQueue<Runnable>());
        }
        return executor;
    }

    public synchronized void enqueue(AsyncCall call) {
        // Example with maxRequests 64: the 64th call sees size 63 and starts at once, while the
        // 65th sees 64 and waits in readyAsyncCalls until a running call finishes.
        if (runningAsyncCalls.size() < maxRequests) {
            synchronized (runningAsyncCalls) {
                runningAsyncCalls.add(call);
            }
            executorService().execute(call);
        } else {
            synchronized (readyAsyncCalls) {
                readyAsyncCalls.add(call);
            }
        }

    }

    /**
     * Used by {@code AsyncCall#run} to signal completion.
     */
    public synchronized void finished(AsyncCall call) {
        synchronized (runningAsyncCalls) {
            // Removal comes before promotion so the freed slot is already counted when
            // promoteCalls checks capacity.
            runningAsyncCalls.remove(call);
        }
        promoteCalls();
    }

    private void promoteCalls() {
        if (runningAsyncCalls.size() >= maxRequests) return; // Already running max capacity.
        if (readyAsyncCalls.isEmpty()) return; // No ready calls to promote.

        synchronized (readyAsyncCalls){
            // Walks from the head, so waiting calls start in the order they were enqueued.
            for (Iterator<AsyncCall> i = readyAsyncCalls.iterator(); i.hasNext();) {
                AsyncCall call = i.next();

                // Removing through the iterator keeps the walk valid while the deque shrinks.
                i.remove();
                synchronized (runningAsyncCalls) {
                    runningAsyncCalls.add(call);
                }
                executorService().execute(call);

                if (runningAsyncCalls.size() >= maxRequests) return; // Reached max capacity.
            }
        }
    }
}
