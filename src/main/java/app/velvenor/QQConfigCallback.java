/*
 * Stores the QQ config fetched by ConfigManager.fetchQqConfig: the response data on success, or
 * QQConfig.createDefault() on an unsuccessful response, on an exception during handling, or when
 * logError is called.
 */
package app.velvenor;

import app.net.http.ErrorMsg;
import app.network.ErrorObserver;
import com.zenvivo.network.retrofit.NetData;
import com.zenvivo.velvenor.entity.QQConfig;

/**
 * QQ配置回调处理类
 */
public class QQConfigCallback extends ErrorObserver<NetData<QQConfig>> {
    private final ConfigManager configManager;

    public QQConfigCallback(ConfigManager configManager) {
        this.configManager = configManager;
    }

    @Override
    public void onNext(NetData<QQConfig> response) {
        try {
            if (response.isSuccess()) {
                configManager.setQqConfig(response.data);
            } else {
                configManager.setQqConfig(QQConfig.createDefault());
            }
        } catch (Exception e) {
            // Exceptions are caught here, so ConfigManager still ends up with a default QQ config.
            e.printStackTrace();
            configManager.setQqConfig(QQConfig.createDefault());
        }
    }

    @Override
    public void logError(ErrorMsg e) {
        configManager.setQqConfig(QQConfig.createDefault());
    }
}
