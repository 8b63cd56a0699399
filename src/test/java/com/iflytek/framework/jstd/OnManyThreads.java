/*
 * Test helper that runs one Body on eight pool threads, giving each call an index from 0 to 7, and
 * waits for all of them to finish.
 */
package com.iflytek.framework.jstd;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs a body on eight threads at once, each with its own index, and rethrows the first failure.
 */
public final class OnManyThreads {

    public interface Body {
        void run(int thread) throws Exception;
    }

    public static void run(final Body body) throws Exception {
        List<Callable<Void>> tasks = new ArrayList<Callable<Void>>();
        for (int t = 0; t < 8; t++) {
            final int thread = t;
            tasks.add(new Callable<Void>() {
                public Void call() throws Exception {
                    body.run(thread);
                    return null;
                }
            });
        }
        ExecutorService pool = Executors.newFixedThreadPool(8);
        try {
            // invokeAll returns only after every task ends. get is then called in index order, so
            // the lowest-indexed failure surfaces, wrapped in an ExecutionException.
            for (Future<Void> result : pool.invokeAll(tasks)) {
                result.get();
            }
        } finally {
            // Runs on failure too, so the pool's threads are let go either way.
            pool.shutdown();
        }
    }

    private OnManyThreads() {
    }
}
