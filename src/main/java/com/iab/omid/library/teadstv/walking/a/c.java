package com.iab.omid.library.teadstv.walking.a;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs queued tasks one at a time on a single thread.
 */
public class c implements b.a {
    /**
     * Tasks wait here until no task is current; b(b) adds to the tail and a() takes from the head,
     * so they start in the order added.
     */
    private final ArrayDeque<b> c = new ArrayDeque<b>();

    private b d = null;

    private final BlockingQueue<Runnable> a = new LinkedBlockingQueue<Runnable>();

    /**
     * Core and maximum pool size are both 1, so work given to this executor runs on at most one
     * thread, and extra work waits in the unbounded queue a.
     */
    private final ThreadPoolExecutor b = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, a);

    /**
     * Take the next queued task, if any, and run it on the executor
     */
    private void a() {
        d = c.poll();

        if (d != null) {
            d.a(b);
        }
    }

    /**
     * Called when the running task has completed
     */
    @Override
    public void a(b task) {
        // d is cleared before a() runs, so an empty queue leaves d null and the next b(b) starts
        // its task at once.
        d = null;
        a();
    }

    /**
     * Start a new task, or add it to the queue
     */
    public void b(b task) {
        task.a(this);

        c.add(task);

        // A task that arrives while another is current stays queued until a(b) clears d.
        if (d == null) {
            a();
        }
    }
}
