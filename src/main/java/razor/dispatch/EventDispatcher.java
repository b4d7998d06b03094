/*
 * Hands log events to one registered listener and can be shut down.
 */
package razor.dispatch;

import razor.event.LogEvent;

public interface EventDispatcher {
	void register(EventListener listener);

	void dispatch(LogEvent razorEvent);
	
	void quit();
}
