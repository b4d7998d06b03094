/*
 * A mutable record of one log call. QueuedLogger.log creates a new instance, fills every field
 * through the setters and queues it. All fields are public, so the getters are only one way to
 * read them. Message and loggerName have no getters, so consumers read those two fields directly.
 */
package app.logger.core;

import app.logger.helper.Logger;

import com.zenvivo.android.middleware.logger.event.Level;

public class LogEvent implements LogMarker {

    /**
     * Null unless the call went through a Throwable overload.
     */
    public Throwable throwable;
    /**
     * Epoch milliseconds, taken from System.currentTimeMillis when the call is made.
     */
    public long timeStamp;
    /**
     * Null for calls without arguments. Otherwise this holds the raw values; placeholders in
     * message are not filled in.
     */
    public Object[] args;
    public String message;
    public String threadName;
    public Level level;


    public Logger logger;
    /**
     * Captured once in the QueuedLogger constructor from logger.getName(), not looked up per
     * event.
     */
    public String loggerName;

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    public void setLoggerName(String loggerName) {
        this.loggerName = loggerName;
    }

    public void setArgs(Object[] args) {
        this.args = args;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public void setThrowable(Throwable t) {
        this.throwable = t;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public Object[] getArgs() {
        return args;
    }

    public String getThreadName() {
        return threadName;
    }

    public Level getLevel() {
        return level;
    }

    public Logger getLogger() {
        return logger;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
