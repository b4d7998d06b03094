/*
 * Stores the file upload config fetched by ConfigManager.fetchFileUploadConfig. It stores the
 * response data when isSuccess is true. Otherwise it stores FileUploadConfig.createDefault(),
 * which is also used when handling throws or logError is called.
 */
package app.velvenor;

import app.net.http.ErrorMsg;
import app.network.ErrorObserver;
import com.zenvivo.network.retrofit.NetData;
import com.zenvivo.velvenor.entity.FileUploadConfig;

/**
 * 文件上传配置回调处理类
 */
public class FileUploadConfigCallback extends ErrorObserver<NetData<FileUploadConfig>> {
    private final ConfigManager configManager;

    public FileUploadConfigCallback(ConfigManager configManager) {
        this.configManager = configManager;
    }

    @Override
    public void onNext(NetData<FileUploadConfig> response) {
        try {
            if (response.isSuccess()) {
                configManager.setFileUploadConfig(response.data);
            } else {
                configManager.setFileUploadConfig(FileUploadConfig.createDefault());
            }
        } catch (Exception e) {
            // A failure such as a null response is caught here and replaced by the default, so the
            // exception never reaches the stream.
            e.printStackTrace();
            configManager.setFileUploadConfig(FileUploadConfig.createDefault());
        }
    }

    @Override
    public void logError(ErrorMsg e) {
        configManager.setFileUploadConfig(FileUploadConfig.createDefault());
    }
}
