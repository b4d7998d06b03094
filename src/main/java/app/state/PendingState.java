/*
 * Data-free MainThreadBase marker that, being non-final, can be subclassed.
 */
package app.state;

import app.thread.MainThreadBase;

public class PendingState extends MainThreadBase {
}
