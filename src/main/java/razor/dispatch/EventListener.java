/*
 * Receives each log event that a dispatcher delivers.
 */
package razor.dispatch;

import razor.event.LogEvent;

public interface EventListener {
	void onEvent(LogEvent razorEvent);
}
