/*
 * Holds pending Tasks in order and starts one worker thread, a QueueWorker, as soon as the queue
 * is built. enqueue adds a task unless one with the same id is already queued, then wakes the
 * worker. The worker takes the first task, runs it outside the lock and then removes it. shutdown
 * clears the queue and sets the flag that ends the worker loop.
 */
package app.download2;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class TaskQueue {
    public final ReentrantLock lock = new ReentrantLock();
    public final Condition condition;
    /**
     * Copy-on-write, so the iteration in get works on a snapshot while the worker removes finished
     * tasks without holding the lock.
     */
    public CopyOnWriteArrayList<Task> queue = new CopyOnWriteArrayList();
    public final Thread thread;
    public volatile boolean shutdownRequested;

    public final void shutdown() {
        this.lock.lock();

        try {
            this.queue.clear();
            this.shutdownRequested = true;
            // the worker may be waiting on the empty queue: it wakes and ends
            this.condition.signal();
        } finally {

            this.lock.unlock();
        }
    }

    public TaskQueue() {
        // The condition must exist before the thread starts, because the worker waits on it right
        // away.
        Condition condition = this.lock.newCondition();
        Intrinsics.checkExpressionValueIsNotNull(condition, "lock.newCondition()");
        this.condition = condition;
        Thread thread = new Thread(new QueueWorker(this));

        thread.start();
        this.thread = thread;
    }

    public final Task get(String id) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        this.lock.lock();

        try {
            Iterator<Task> itr = this.queue.iterator();
            while (itr.hasNext()) {
                Task task = itr.next();
                if (task.getId().equals(id)) {
                    return task;
                }
            }
            return null;
        } finally {

            this.lock.unlock();
        }

    }


    public final void enqueue(Task task) {
        Intrinsics.checkParameterIsNotNull(task, "task");
        // A task with a duplicate id is dropped silently, but the worker is still signalled.
        if (get(task.getId()) == null) {
            this.queue.add(task);
        }
        // ReentrantLock requires the lock to be held to signal its Condition; otherwise
        // IllegalMonitorStateException is thrown.
        this.lock.lock();

        try {
            this.condition.signal();
        } finally {

            this.lock.unlock();
        }

    }


    public static final class Task {
        public final String id;

        public final Runnable runnable;

        public Task(String id, Runnable runnable) {
            Intrinsics.checkParameterIsNotNull(id, "id");
            Intrinsics.checkParameterIsNotNull(runnable, "runnable");
            this.id = id;
            this.runnable = runnable;
        }

        public final String getId() {
            return this.id;
        }

        public final Runnable getRunnable() {
            return this.runnable;
        }
    }
}
