package push.core;

import app.network.EnvironmentConfig;

/**
 * The push server: the app's own server, at the base URL of the environment the app uses, and the code
 * under which it knows this app.
 */
public class ServerConfig {

    private final String channelCode;

    public ServerConfig(String channelCode) {
        this.channelCode = channelCode;
    }

    public String baseUrl() {
        return EnvironmentConfig.getInstance().getBaseUrl(0) + "/";
    }

    public String getChannelCode() {
        return channelCode;
    }
}
