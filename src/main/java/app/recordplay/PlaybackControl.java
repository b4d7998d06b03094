package app.recordplay;

public interface PlaybackControl  extends ServiceListener {

    public abstract void updateState(int state, int extra);

    public abstract void pause();

    public abstract void stop();

    public void seekTo(int position);
}
