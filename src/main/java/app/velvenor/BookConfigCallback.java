/*
 * Receives the book configuration response and stores it on ConfigManager. It falls back to
 * BookConfig.createDefault() when the response is not successful, when handling throws, or when
 * logError is called. On success with PDF support, "pdf" is appended to the received file format
 * list.
 */
package app.velvenor;

import app.net.http.ErrorMsg;
import app.network.ErrorObserver;
import app.util.CollectionUtil;
import com.zenvivo.network.retrofit.NetData;
import com.zenvivo.velvenor.entity.BookConfig;

import java.util.List;

/**
 * 书籍配置回调处理类
 */
public class BookConfigCallback extends ErrorObserver<NetData<BookConfig>> {
    private final ConfigManager configManager;

    public BookConfigCallback(ConfigManager configManager) {
        this.configManager = configManager;
    }

    @Override
    public void onNext(NetData<BookConfig> response) {
        try {
            if (response.isSuccess()) {
                configManager.setBookConfig(response.data);

                List<String> fileFormatList = response.data.getFileFormatList();

                //支持PDF且格式列表不为空时,追加pdf格式
                if (response.data.isSupportPDF()) {
                    // "pdf" is added only when the list already has entries; an empty list is left
                    // as it is. The addition happens after setBookConfig, on the list returned by
                    // getFileFormatList.
                    if (CollectionUtil.isNotEmpty(fileFormatList)) {
                        fileFormatList.add("pdf");
                    }
                }
            } else {
                configManager.setBookConfig(BookConfig.createDefault());
            }
        } catch (Exception e) {
            // Any exception, such as null data on a successful response, replaces a config already
            // set above with the default.
            e.printStackTrace();
            configManager.setBookConfig(BookConfig.createDefault());
        }
    }


    @Override
    public void logError(ErrorMsg e) {
        configManager.setBookConfig(BookConfig.createDefault());
    }
}
