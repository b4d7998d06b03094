package app.download2;

public final class QueueWorker implements Runnable {
    public final TaskQueue taskQueue;

    public QueueWorker(TaskQueue taskQueue) {
        this.taskQueue = taskQueue;
    }

    @Override
    public final void run() {
        try {
            while (!taskQueue.shutdownRequested) {
                taskQueue.lock.lock();
                try {
                    while (taskQueue.queue != null && taskQueue.queue.isEmpty()) {
                        taskQueue.condition.await();
                    }
                } finally {
                    taskQueue.lock.unlock();
                }
                // the task runs outside the lock so that enqueue and get are not blocked meanwhile
                TaskQueue.Task task = taskQueue.queue.get(0);
                Runnable runnable = task.getRunnable();

                runnable.run();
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
