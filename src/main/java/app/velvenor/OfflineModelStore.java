/*
 * Singleton that stores the full offline model list as JSON in KvStore under
 * offline_voice_model_info. It starts downloads into FileUtils.getOfflineModelDir() and zip
 * extractions by building a FileDownloader or ZipExtractor and calling execute. deleteModel
 * removes either the whole offline model directory or one model's extracted folder together with
 * its zip.
 */
package app.velvenor;

import com.google.gson.Gson;
import com.zenvivo.velvenor.entity.book.OffLinePlayModelInfo;

import java.util.ArrayList;
import java.util.List;

import app.download3.FileDownloader;
import app.download3.ZipExtractor;
import app.storage.KvStore;
import app.update.FileUtils;
import app.util.CollectionUtil;
import app.util.StringUtil;

public class OfflineModelStore {
    private static OfflineModelStore instance;

    public static OfflineModelStore getInstance() {
        if (instance == null) {
            instance = new OfflineModelStore();
        }
        return instance;
    }

    /**
     * 保存离线播放模型信息（注意这个缓存包括所有的信息）
     */
    public void saveOfflineModels(List<OffLinePlayModelInfo> offLinePlayModelInfos) {
        // An empty input is stored as "[]", so loading afterwards gives an empty list instead of
        // null.
        if (CollectionUtil.isEmpty(offLinePlayModelInfos)) {
            offLinePlayModelInfos = new ArrayList<>();
        }
        Gson gson = new Gson();
        KvStore.getStore().encode("offline_voice_model_info", gson.toJson(offLinePlayModelInfos));
    }

    /**
     * 读取离线模型的信息
     *
     * @return 离线模型信息列表
     */
    public List<OffLinePlayModelInfo> loadOfflineModels() {
        String models = KvStore.getStore().decodeString("offline_voice_model_info", "");
        // null means nothing has been saved under the key yet.
        if (StringUtil.isEmpty(models)) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(models, new OfflineModelListType(this).getType());
    }

    /**
     * @param url       离线模型下载链接
     * @param modelInfo 模型信息
     * @param callback  下载回调
     */
    public void downloadModel(String url, OffLinePlayModelInfo modelInfo, FileDownloader.DownloadCallback callback) {
        // Progress and results are reported only through callback; modelInfo is handed to the
        // downloader unchanged.
        FileDownloader downloader = new FileDownloader(url, FileUtils.getOfflineModelDir(), modelInfo, callback);
        downloader.execute();
    }

    public void extractModel(String zipPath, OffLinePlayModelInfo modelInfo, ZipExtractor.ExtractCallback callback) {
        ZipExtractor extractor = new ZipExtractor(zipPath, modelInfo, callback);
        extractor.execute();
    }

    public void deleteModel(boolean deleteAll, String downloadResultPath) {
        if (deleteAll) {
            //全部删除，直接把模型的上层目录全部删除
            String filePath = FileUtils.getOfflineModelDir();
            FileUtils.deleteRecursively(filePath);
        } else {
            // Example: "/x/models/voiceA" deletes both /x/models/voiceA and /x/models/voiceA.zip,
            // so the zip must sit beside the folder under the same name.
            String zipPath = downloadResultPath + ".zip";
            FileUtils.deleteRecursively(downloadResultPath);
            FileUtils.deleteRecursively(zipPath);
        }
    }
}
