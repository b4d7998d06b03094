/*
 * Device and app profile event of type DEVICE. It carries a `UserLogMap` instead of an action log
 * map.
 */
package razor.event;

import java.util.HashMap;

public class DeviceEvent extends LogEvent {

	/**
	 * Its log map is a `UserLogMap`, so `getActionLogMap` returns null for device events.
	 */
	public DeviceEvent() {
		super(DEVICE, new HashMap<String, String>(), new UserLogMap());
	}

	/**
	 * Does not call `LogEvent`'s defaults, so envent_identifier is not added for device events.
	 */
	@Override
	public void fillDefaults() {
		putIfAbsent("platform", "android");
		putIfAbsent("os_version", "");
		putIfAbsent("userid", "");
		putIfAbsent("language", "");
		putIfAbsent("phonetype", "");
		putIfAbsent("network", "");
		putIfAbsent("wifimac", "");
		putIfAbsent("havewifi", "");
		putIfAbsent("havegps", "");
		putIfAbsent("havegravity", "");
		putIfAbsent("newiid", "");
		putIfAbsent("appkey", "");
		putIfAbsent("version", "");
		putIfAbsent("time", "");
		putIfAbsent("iid", "");
	}

	/**
	 * Returns null if the log map is not a `UserLogMap`.
	 */
	public UserLogMap getUserLogMap() {
		LogMap logMap = this.getLogMap();
		if (logMap instanceof UserLogMap) {
			return (UserLogMap) logMap;
		}
		return null;
	}

	public void setUserId(String userId) {
		this.put("userid", userId);
	}

	/**
	 * Keys such as latitude, longitude, cellid, imei and imsi have no defaults, so they appear
	 * only when set.
	 */
	public void setLatitude(String latitude) {
		this.put("latitude", latitude);
	}

	public void setLongitude(String longitude) {
		this.put("longitude", longitude);
	}

	public void setPlatform(String platform) {
		this.put("platform", platform);
	}

	public void setCellId(String cellId) {
		this.put("cellid", cellId);
	}

	public void setDeviceId(String deviceId) {
		this.put("deviceid", deviceId);
	}

	public void setHaveGps(String haveGps) {
		this.put("havegps", haveGps);
	}

	public void setHaveGravity(String haveGravity) {
		this.put("havegravity", haveGravity);
	}

	public void setHaveWifi(String haveWifi) {
		this.put("havewifi", haveWifi);
	}

	public void setImei(String imei) {
		this.put("imei", imei);
	}

	public String getUserId() {
		return this.get("userid");
	}

	public void setMobileDevice(String isMobiledevice) {
		this.put("ismobiledevice", isMobiledevice);
	}

	public void setLac(String lac) {
		this.put("lac", lac);
	}

	public void setMccMnc(String mccMnc) {
		this.put("mccmnc", mccMnc);
	}

	public void setModuleName(String moduleName) {
		this.put("modulename", moduleName);
	}

	public void setNetwork(String network) {
		this.put("network", network);
	}

	public void setOsVersion(String osVersion) {
		this.put("os_version", osVersion);
	}

	public void setPhoneType(String phoneType) {
		this.put("phonetype", phoneType);
	}

	public void setProduct(String product) {
		this.put("product", product);
	}

	public void setResolution(String resolution) {
		this.put("resolution", resolution);
	}

	public void setWifiMac(String wifiMac) {
		this.put("wifimac", wifiMac);
	}

	public void setImsi(String imsi) {
		this.put("imsi", imsi);
	}

	public void setLanguage(String language) {
		this.put("language", language);
	}
}
