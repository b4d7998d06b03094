/*
 * Adds to PlaybackControl a notice with a message and a type, and a prepare callback.
 */
package app.recordplay;

public interface ExtendedPlaybackControl extends PlaybackControl {

    void showNotice(String message, int type);

    public abstract void prepare();
}
