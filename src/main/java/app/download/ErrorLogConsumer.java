/*
 * Logs RxJava errors through AppLog.error and falls back to "RxJavaError" when the throwable has
 * no message. Downloader.dispose installs the shared INSTANCE.
 */
package app.download;

import io.reactivex.functions.Consumer;

import app.screen.log.AppLog;

public final class ErrorLogConsumer<T> implements Consumer<Throwable> {
    public static final ErrorLogConsumer INSTANCE = new ErrorLogConsumer<>();

    @Override
    public final void accept(Throwable th) {
        String message = th.getMessage();
        if (message == null) {
            message = "RxJavaError";
        }
        AppLog.error(message);
    }
}
