/*
 * Data-free MainThreadBase marker that subscribers can tell apart only by its type.
 */
package app.state;

import app.thread.MainThreadBase;

public final class CancelState extends MainThreadBase {
}
