/*
 * Data-free MainThreadBase marker; the class is not final, so it can be subclassed.
 */
package app.state;

import app.thread.MainThreadBase;

public class IdleState extends MainThreadBase {
}
