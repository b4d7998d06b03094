/*
 * Moves event delivery onto a dedicated background thread. `dispatch` wraps each event in a
 * message whose what is the event type. The handler on that thread passes it to the single
 * registered listener in arrival order.
 */
package razor.dispatch;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import razor.event.LogEvent;

public class HandlerEventDispatcher implements EventDispatcher, Handler.Callback {

    /**
     * Started in the constructor, and its looper backs the handler.
     */
    public HandlerThread thread = new HandlerThread("RAZOR");

    public Handler handler;

    public EventListener listener;

    /**
     * The thread must be started before `getLooper`, or no looper is available.
     */
    public HandlerEventDispatcher() {
        this.thread.start();
        this.handler = new Handler(this.thread.getLooper(), this);
    }

    /**
     * Holds one listener. A later call replaces the earlier one.
     */
    @Override
    public void register(final EventListener listener) {
        this.listener = listener;
    }

    /**
     * Throws if nothing registered. On the handler thread that exception is not caught here.
     */
    public final void deliver(LogEvent razorEvent) {
        if (this.listener == null) {
            throw new IllegalArgumentException("razorEventService is null !");
        }
        this.listener.onEvent(razorEvent);
    }

    @Override
    public void dispatch(LogEvent razorEvent) {
        Message msg = this.handler.obtainMessage(razorEvent.getType(), razorEvent);
        this.handler.sendMessage(msg);
    }

    /**
     * Messages whose obj is not a `LogEvent` are reported as not handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Object obj = msg.obj;
        if (obj instanceof LogEvent) {
            deliver((LogEvent) obj);
            return true;
        }

        return false;
    }

    /**
     * Stops the looper, so messages sent afterwards are not delivered.
     */
    @Override
    public void quit() {
        if (this.thread != null && this.thread.isAlive()) {
            this.thread.quit();
        }
    }

}
