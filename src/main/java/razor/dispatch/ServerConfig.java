/*
 * Holds the upload endpoints. `EventUploader` reads the client-data URL for device events and the
 * event URL for all others.
 */
package razor.dispatch;

public class ServerConfig {
	/**
	 * Shared default endpoint set. The two upload URLs extend the base URL with a route.
	 */
	public static ServerConfig DEFAULT = new ServerConfig(
			"https://analytics.example/razor/index.php?"
			, "https://analytics.example/razor/index.php?/ums/postClientData"
			, "https://analytics.example/razor/index.php?/ums/postEvent"
			);
	public String baseUrl;
	public String clientDataUrl;
	public String eventUrl;
	
	public ServerConfig(String baseUrl , String clientDataUrl , String eventUrl) {
		this.baseUrl = baseUrl;
		this.clientDataUrl = clientDataUrl;
		this.eventUrl = eventUrl;
	}
	
	public String getClientDataUrl() {
		return this.clientDataUrl;
	}
	
	public String getEventUrl() {
		return this.eventUrl;
	}
}
