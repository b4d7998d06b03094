/*
 * Persists and removes queued event payloads around an upload.
 */
package razor.dispatch;

public interface EventStore {
	boolean save(EventData razorEventData);
	
	boolean delete(EventData razorEventData);
}
