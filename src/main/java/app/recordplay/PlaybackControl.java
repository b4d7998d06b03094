/*
 * Service listener that also receives state updates, pause, stop and completion by index.
 */
package app.recordplay;

public interface PlaybackControl  extends ServiceListener {

    public abstract void updateState(int duration, int position);

    public abstract void pause();

    public abstract void stop();

    public void complete(int index);
}
