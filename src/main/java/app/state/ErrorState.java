/*
 * Data-free marker event; CollectionLoadCallback posts one after loading collections.
 */
package app.state;

import app.thread.MainThreadBase;

public final class ErrorState extends MainThreadBase {
}
