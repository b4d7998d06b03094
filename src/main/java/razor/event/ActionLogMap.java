/*
 * Action-log entries for behaviour events, serialized into the event's "logmap" field.
 */
package razor.event;

public class ActionLogMap extends LogMap {

	public String getActionName() {
		return this.get("action_name");
	}
	
	public String getActionType() {
		return this.get("action_type");
	}
	
	public String getToPage() {
		return this.get("to_page");
	}
	
	/**
	 * Runs when content is serialized, so only keys still missing get blank values. The "logtype"
	 * key is set to "new".
	 */
	@Override
	public void fillDefaults() {
		super.fillDefaults();
    
		putIfAbsent("logtype", "new");
		putIfAbsent("action_name", "");
		putIfAbsent("action_type", "");
		putIfAbsent("opentime", "");
		putIfAbsent("from_action", "");
		putIfAbsent("to_page", "");
		putIfAbsent("platform", "");
		putIfAbsent("targid", "");
	}
	
	/**
	 * "userid" has no default here, so it appears only once set.
	 */
	public void setUserId(String userId) {
		this.put("userid", userId);
	}
	
	public void setActionName(String actionName) {
		this.put("action_name", actionName);
	}
	
	public void setActionType(String actionType) {
		this.put("action_type", actionType);
	}
	
	public void setFromAction(String fromAction) {
		this.put("from_action", fromAction);
	}
	
	public void setOpenTime(String openTime) {
		this.put("opentime", openTime);
	}
	
	public void setPlatform(String platform) {
		this.put("platform", platform);
	}
	
	public void setToPage(String toPage) {
		this.put("to_page", toPage);
	}
}
