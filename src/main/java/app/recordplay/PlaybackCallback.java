/*
 * Reports playback progress with an item position, and says whether the receiver is ready.
 */
package app.recordplay;

public interface PlaybackCallback {
    void onProgress(int position, int itemPosition);
    boolean isReady();
}
