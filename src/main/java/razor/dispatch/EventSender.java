/*
 * Entry points for submitting ordinary, device and re-sent log events.
 */
package razor.dispatch;

import razor.event.DeviceEvent;
import razor.event.LogEvent;

public interface EventSender {
	void sendEvent(LogEvent razorEvent);
	
	void sendDeviceEvent(DeviceEvent deviceEvent);
	
	void resendEvent(LogEvent razorEvent);
}
