/*
 * Serializes an event as JSON. Top-level values are copied from the backing map, and the attached
 * log map is added as a string under "logmap".
 */
package razor.event;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseEvent<T extends LogMap> extends BaseMap {

	/**
	 * Assumed non-null, since serialization reads its content.
	 */
	public T logMap;

	public T getLogMap() {
		return this.logMap;
	}

	/**
	 * A null value is written as an empty string, so every key in the map appears in the output.
	 */
	public JSONObject putNullable(JSONObject jsonObject, String key,
			String value) {
		try {
			jsonObject.putOpt(key, value != null ? value : "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Applies defaults only when asked. The log map's defaults are still filled, because
	 * `getContent` always fills them.
	 */
	public JSONObject toJsonObject(boolean applayDefault) {
		JSONObject jsonObject = new JSONObject();

		if (applayDefault) {
			this.fillDefaults();
		}
		if (this.values != null && this.values.size() > 0) {
			Iterator<Entry<String, String>> it = this.values.entrySet()
					.iterator();
			while (it.hasNext()) {
				Entry<String, String> entry = it.next();

				this.putNullable(jsonObject, entry.getKey(), entry.getValue());
			}
		}
		try {
			jsonObject.putOpt("logmap", logMap.getContent());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public String toJson() {
		String json = null;
		try {
			JSONObject jsonObject = this.toJsonObject(true);
			json = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
			if (json == null) {
				JSONObject jsonObject = this.toJsonObject(true);
				json = jsonObject.toString();
			}
		}
		return json;
	}

	public BaseEvent(Map<String, String> values, T logMap) {
		super(values);
		this.logMap = logMap;
	}

	public void fillDefaults() {
	}

	/**
	 * Skips top-level defaults so the log shows only the values actually set.
	 */
	@Override
	public String toString() {
		JSONObject jsonObject = this.toJsonObject(false);
		return jsonObject.toString();
	}

}
