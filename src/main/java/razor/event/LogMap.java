/*
 * Log map that flattens its entries into a parameter string after filling defaults.
 */
package razor.event;

import java.util.Iterator;
import java.util.Map.Entry;

import app.device.ParamUtils;

public class LogMap extends BaseMap {

	public LogMap() {
		super();
	}

	/**
	 * Defaults are filled first. Each entry is then appended through `ParamUtils.appendParam` in
	 * `HashMap` iteration order, which is not fixed.
	 */
	public String getContent() {
		StringBuffer sb = new StringBuffer();
		this.fillDefaults();
		if (this.getValues() != null && this.getValues().size() > 0) {
			Iterator<Entry<String, String>> it = this.getValues().entrySet()
					.iterator();
			while (it.hasNext()) {
				Entry<String, String> entry = it.next();
				ParamUtils.appendParam(sb, entry.getKey(), entry.getValue());
			}
		}
		return sb.toString();
	}

	public void fillDefaults() {
	}
}
