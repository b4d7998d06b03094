/*
 * Receives drag updates keyed by direction, a release, and a near-end position.
 */
package app.playback.drag;

public interface DragListener {

    void onRangeChanged(int direction, int refreshDistance);

    void onPositionChanged(int direction, int distance);

    void onRelease(int direction);

    void onReachNearEnd(int position);

}
