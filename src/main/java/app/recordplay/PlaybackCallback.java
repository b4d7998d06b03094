package app.recordplay;

public interface PlaybackCallback {
    void onProgress(int current, int count);
    boolean isReady();
}
