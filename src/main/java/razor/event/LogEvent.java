/*
 * Base analytics event with a numeric type and an action log map by default. The type selects
 * enrichment in `EventUploader`, the message code in `HandlerEventDispatcher`, and the upload URL.
 */
package razor.event;

import java.util.HashMap;

public class LogEvent extends BaseEvent<LogMap> {

	/**
	 * Type codes compared by `EventUploader`. Only DEVICE goes to the client-data URL.
	 */
	public static final int CLICK = 0;
	public static final int DEVICE = 1;
	public static final int PAGE = 4;
	public static final int START = 5;
	public static final int BACK = 6;

	public int type;

	/**
	 * Without a type argument the event is a CLICK.
	 */
	public LogEvent() {
		super(new HashMap<String, String>(), new ActionLogMap());
		this.type = CLICK;
	}

	public LogEvent(final int type) {
		super(new HashMap<String, String>(), new ActionLogMap());
		this.type = type;
	}

	/**
	 * Lets subclasses supply their own log map type, as `DeviceEvent` does with `UserLogMap`.
	 */
	public LogEvent(final int type, HashMap<String, String> values,
			LogMap logMap) {
		super(values, logMap);
		this.type = type;
	}

	/**
	 * Fills blanks for identity and time keys. envent_identifier defaults to "behavior_log".
	 */
	@Override
	public void fillDefaults() {
		super.fillDefaults();
		putIfAbsent("appkey", "");
		putIfAbsent("version", "");
		putIfAbsent("envent_identifier", "behavior_log");
		putIfAbsent("time", "");
		putIfAbsent("iid", "");
		putIfAbsent("newiid", "");
	}

	public String getTime() {
		return this.get("time");
	}

	public int getType() {
		return type;
	}

	public void setTime(String time) {
		this.put("time", time);
	}

	public void setAppKey(String appKey) {
		this.put("appkey", appKey);
	}

	public String getAppKey() {
		return this.get("appkey");
	}

	public void setIid(String iid) {
		this.put("iid", iid);
	}

	public String getIid() {
		return this.get("iid");
	}

	public void setNewIid(String newIid) {
		this.put("newiid", newIid);
	}

	public String getNewIid() {
		return this.get("newiid");
	}

	public void setVersion(String version) {
		this.put("version", version);
	}

	public String getVersion() {
		return this.get("version");
	}

	/**
	 * Returns null when the log map is another kind, such as a device event's `UserLogMap`.
	 */
	public ActionLogMap getActionLogMap() {
		LogMap logMap = this.getLogMap();
		if (logMap instanceof ActionLogMap) {
			return (ActionLogMap) logMap;
		}
		return null;
	}
}
