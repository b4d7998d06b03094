/*
 * Callbacks for when the play service binds, which hands over its PlayBinder, and for when it
 * disconnects.
 */
package app.recordplay;

public interface ServiceListener {
    void onConnected(PlayBinder binder);
    void onDisconnected();
}
