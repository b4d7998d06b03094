package razor.event;

/**
 * Holder for latitude and longitude, kept as strings exactly as they were set.
 */
public class LocationInfo {
	public String latitude;
	public String longitude;
	
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	
	public String getLatitude() {
		return latitude;
	}
	
	public String getLongitude() {
		return longitude;
	}
}
