/*
 * Unchecked failure built from a message or a cause; because it extends Error, catch (Exception)
 * does not catch it.
 */
package com.zenvivo.velvenor.utils.download;

public class NullTextException extends Error {

    public NullTextException(String detail) {
        super(detail);
    }

    public NullTextException(Throwable throwable) {
        super(throwable);
    }
}
