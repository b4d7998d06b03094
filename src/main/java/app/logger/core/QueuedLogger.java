/*
 * An ILogger that neither formats nor writes anything. Every overload funnels into log(), which
 * wraps the level, the raw message, the argument array, the throwable, a timestamp and the calling
 * thread's name in a new LogEvent, then appends it to the supplied queue. Delivery is left to
 * whatever drains that queue. Thread safety therefore rests on the Queue implementation passed in.
 */
package app.logger.core;

import app.logger.ILogger;
import app.logger.helper.Logger;

import com.zenvivo.android.middleware.logger.event.Level;

import java.util.Queue;

public class QueuedLogger implements ILogger {

    public Logger logger;
    public String name;
    public Queue<LogEvent> queue;

    public QueuedLogger(Logger logger, Queue<LogEvent> queue) {
        this.logger = logger;
        // The logger must be non-null, since getName() is called here.
        this.name = logger.getName();
        this.queue = queue;
    }

    /**
     * Args and t may each be null. The message is stored unformatted, with its arguments kept
     * alongside it.
     */
    public final void log(Level level, String msg, Object[] argArray, Throwable t) {

        LogEvent event = new LogEvent();
        event.setTimeStamp(System.currentTimeMillis());
        event.setLevel(level);
        event.setLogger(logger);
        event.setLoggerName(name);
        event.setMessage(msg);
        event.setArgs(argArray);
        event.setThrowable(t);

        // The thread name is read on the calling thread, because the queue's consumer may run on a
        // different one.
        String threadName = Thread.currentThread().getName();
        event.setThreadName(threadName);

        // Per the Queue contract, add throws IllegalStateException if a capacity-bounded queue is
        // full.
        queue.add(event);
    }

    @Override
    public void debug(String msg) {
        log(Level.DEBUG, msg, null, null);

    }

    @Override
    public void error(String format, Object arg1, Object arg2) {
        // Two-argument overloads pack their values into a new array. For example, error("{} and
        // {}", a, b) stores args {a, b}.
        log(Level.ERROR, format, new Object[] {arg1, arg2}, null);

    }

    @Override
    public void info(String format, Object arg1, Object arg2) {
        log(Level.INFO, format, new Object[] {arg1, arg2}, null);
    }

    @Override
    public void trace(String format, Object arg1, Object arg2) {
        log(Level.TRACE, format, new Object[] {arg1, arg2}, null);

    }

    @Override
    public void warn(String format, Object arg1, Object arg2) {
        log(Level.WARN, format, new Object[] {arg1, arg2}, null);

    }

    @Override
    public void debug(String format, Object arg) {
        log(Level.DEBUG, format, new Object[] {arg}, null);

    }

    @Override
    public void error(String msg, Object... arguments) {
        // The varargs array is stored by reference. If the caller changes it before the event is
        // drained, the consumer sees the change.
        log(Level.ERROR, msg, arguments, null);

    }

    @Override
    public void warn(String msg, Object... arguments) {
        log(Level.WARN, msg, arguments, null);

    }

    @Override
    public void debug(String format, Object arg1, Object arg2) {
        log(Level.DEBUG, format, new Object[] {arg1, arg2}, null);

    }

    @Override
    public void error(String msg, Throwable t) {
        // Throwable overloads store null args.
        log(Level.ERROR, msg, null, t);

    }

    @Override
    public void debug(String msg, Object... arguments) {
        log(Level.DEBUG, msg, arguments, null);
    }

    @Override
    public void debug(String msg, Throwable t) {
        log(Level.DEBUG, msg, null, t);
    }
}
