package razor.dispatch;

import razor.event.LogEvent;

public interface EventDispatcher {
	void register(EventListener dispatcher);

	void dispatch(LogEvent razorEvent);
	
	void quit();
}
