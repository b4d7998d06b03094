/*
 * Predicate over log events, consulted before an event is uploaded.
 */
package razor.dispatch;

import razor.event.LogEvent;

public interface EventFilter {
	boolean accept(LogEvent razorEvent);
}
