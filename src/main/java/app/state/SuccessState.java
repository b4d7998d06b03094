/*
 * Data-free final MainThreadBase marker, identified only by its type.
 */
package app.state;

import app.thread.MainThreadBase;

public final class SuccessState extends MainThreadBase {
}
