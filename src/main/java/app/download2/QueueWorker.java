package app.download2;

/**
 * The single consumer of a TaskQueue. It runs tasks one at a time in queue order.
 */
public final class QueueWorker implements Runnable {
    public final TaskQueue taskQueue;

    public QueueWorker(TaskQueue taskQueue) {
        this.taskQueue = taskQueue;
    }

    @Override
    public final void run() {
        try {
            // The flag is read between tasks, so shutdown does not stop a task that is already
            // running.
            while (!taskQueue.shutdownRequested) {
                TaskQueue.Task task;
                taskQueue.lock.lock();
                try {
                    // Waiting in a loop covers spurious wakeups.
                    while (!taskQueue.shutdownRequested && taskQueue.queue != null && taskQueue.queue.isEmpty()) {
                        taskQueue.condition.await();
                    }
                    // shutdown clears the queue under the lock: the first task is read before it can
                    if (taskQueue.shutdownRequested) {
                        break;
                    }
                    task = taskQueue.queue.get(0);
                } finally {
                    taskQueue.lock.unlock();
                }
                // the task runs outside the lock so that enqueue and get are not blocked meanwhile
                Runnable runnable = task.getRunnable();

                try {
                    runnable.run();
                } catch (RuntimeException e) {
                    // a failed task is dropped; the queued ones after it still run
                    e.printStackTrace();
                }
                // The task is removed only after it runs, so get and has still find it meanwhile.
                taskQueue.queue.remove(task);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows a checked exception (e.g. InterruptedException) without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
