/*
 * Prints the message and a fixed header to standard error, then the throwable's stack trace. A
 * null throwable throws NullPointerException.
 */
package app.logger.util;

public class LogUtil {

    public static final void logException(
            String msg, Throwable throwable) {
        System.err.println(msg);
        System.err.println("middleware logger exception:");
        throwable.printStackTrace();
    }

}
