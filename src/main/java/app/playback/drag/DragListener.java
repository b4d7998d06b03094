package app.playback.drag;

public interface DragListener {

    void onRangeChanged(int oldLowstPosition, int newLowestPosition);

    void onPositionChanged(int oldLowestPosition, int position);

    void onRelease(int position);

    void onReachNearEnd(int position);

}
