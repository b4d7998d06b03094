/*
 * String-to-string map wrapper shared by events and log maps.
 */
package razor.event;

import java.util.HashMap;
import java.util.Map;

import app.device.ParamUtils;

public class BaseMap {
	public Map<String, String> values;

	/**
	 * Keeps this map's entries on key clashes. For example, own {version:2} merged with
	 * {version:1, appkey:k} gives {version:2, appkey:k}. The backing map object is kept, not
	 * replaced.
	 */
	public void merge(BaseMap values) {
		if (values != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.putAll(values.getValues());
			map.putAll(this.values);
			this.values.clear();
			this.values.putAll(map);
		}
	}

	public String get(String key) {
		return this.values.get(key);
	}

	public Map<String, String> getValues() {
		return this.values;
	}

	public void put(String key, String value) {
		this.values.put(key, value);
	}

	/**
	 * A key mapped to null counts as absent and is overwritten.
	 */
	public void putIfAbsent(String key, String defaultValue) {
		if (this.values.get(key) == null) {
			this.values.put(key, defaultValue);
		}
	}

	/**
	 * Uses the given map directly as backing storage.
	 */
	public BaseMap(Map<String, String> values) {
		super();
		this.values = values;
	}

	public BaseMap() {
		this(new HashMap<String, String>());
	}

	@Override
	public String toString() {
		return ParamUtils.toQueryString(values);
	}
}
