/*
 * Read-only view of a device and app profile. Identity, radio, capability and locale values are
 * returned as strings, and cell and location details as `CellInfo` and `LocationInfo` objects.
 */
package razor.dispatch;

import razor.event.CellInfo;
import razor.event.LocationInfo;

public interface DeviceInfo {
	String getAppKey();

	String getCellId();
	
	String getDeviceId();

	String getHaveGravity();
	
	String getHaveGps();

	String getHaveWifi();

	String getIid();

	String getImei();

	String getImsi();

	String getLanguage();

	String getLac();

	String getMccMnc();

	String getModuleName();

	String getNetwork();

	String getNewIid();

	String getOsVersion();

	String getPhoneType();

	String getProduct();

	String getResolution();

	String getUserId();

	String getVersion();

	String getWifiMac();

	CellInfo getCellInfo();

	LocationInfo getLocation();
}
