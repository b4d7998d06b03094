/*
 * Device-event log map that serializes a blank userid when none is set.
 */
package razor.event;

public class UserLogMap extends LogMap {
	@Override
	public void fillDefaults() {
		super.fillDefaults();
		putIfAbsent("userid", "");
	}
}
