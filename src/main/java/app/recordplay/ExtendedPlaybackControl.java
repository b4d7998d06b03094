package app.recordplay;

public interface ExtendedPlaybackControl extends PlaybackControl {

    void playTrack(String trackName, int currentPage);

    public abstract void prepare();
}
