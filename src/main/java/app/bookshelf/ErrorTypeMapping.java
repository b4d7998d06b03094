/*
 * Maps each TextFileInfoEvent.ErrorType ordinal to a fixed case number, from FORMAT_ERROR 1 to
 * CONTENT_IS_EMPTY 4, so a switch can branch on stable numbers. Ordinals without an entry stay 0.
 */
package app.bookshelf;

import com.zenvivo.velvenor.eventbus.TextFileInfoEvent;

/**
 * TextFileInfoEvent.ErrorType 到 switch 分支序号的映射
 */
public class ErrorTypeMapping {
    public static final int[] ERROR_TYPE_CASES = new int[TextFileInfoEvent.ErrorType.values().length];

    static {
        // Each assignment has its own catch, so a constant missing at run time leaves only its own
        // slot at 0.
        try {
            ERROR_TYPE_CASES[TextFileInfoEvent.ErrorType.FORMAT_ERROR.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ERROR_TYPE_CASES[TextFileInfoEvent.ErrorType.SIZE_TOO_LARGE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ERROR_TYPE_CASES[TextFileInfoEvent.ErrorType.PDF_FILE_FORMAT_ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ERROR_TYPE_CASES[TextFileInfoEvent.ErrorType.CONTENT_IS_EMPTY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
