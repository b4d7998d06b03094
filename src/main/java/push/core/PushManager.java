package push.core;

/**
 * The push library's settings, given once by the app's start: who hears the messages, the user, the push
 * server and the phone maker's push client, which it then signs up for a token.
 */
public final class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private PushMessageListener pushMessageListener;
    private boolean production;
    private ServerConfig serverConfig;
    private String userId;
    private PushWorker pushWorker;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void init(PushMessageListener listener, boolean production, ServerConfig serverConfig, String userId, PushWorker pushWorker) {
        this.pushMessageListener = listener;
        this.production = production;
        this.serverConfig = serverConfig;
        this.userId = userId;
        this.pushWorker = pushWorker;
        pushWorker.register();
    }

    public PushMessageListener getPushMessageListener() {
        return pushMessageListener;
    }

    public boolean isProduction() {
        return production;
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    public String getUserId() {
        return userId;
    }

    public PushWorker getPushWorker() {
        return pushWorker;
    }
}
