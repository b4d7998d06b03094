/*
 * Stores the voice model list and collection list as JSON strings in KvStore under fixed keys, and
 * keeps timestamped CacheEntry records under keys chosen by the caller. Audio cache files are
 * named from the talk id, model code and update time joined with "&&". clearExpiredCache hands the
 * age-based file deletion to CacheCleanTask on a worker thread, but only when storage permission
 * is granted.
 */
package app.velvenor;

import com.google.gson.Gson;
import com.huawei.android.hms.agent.common.ThreadUtil;
import com.zenvivo.base.BaseApplication;
import com.zenvivo.velvenor.entity.collection.CollectionInfo;
import com.zenvivo.velvenor.entity.collection.VoiceModelInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.permission.PermissionRequest;
import app.permission.PermissionType;
import app.storage.KvStore;
import app.update.FileUtils;
import app.util.CollectionUtil;
import app.util.StringUtil;

/**
 * 音色和专辑的缓存方法
 */
public class ModelCacheStore {
    private static ModelCacheStore instance;

    public static ModelCacheStore getInstance() {
        if (instance == null) {
            instance = new ModelCacheStore();
        }
        return instance;
    }

    /**
     * 保存可使用的音色信息
     */
    public void saveVoiceModels(List<VoiceModelInfo> voiceModelInfos) {
        // Input accepted by CollectionUtil.isEmpty is stored as "[]", so a later loadVoiceModels
        // returns an empty list rather than null.
        if (CollectionUtil.isEmpty(voiceModelInfos)) {
            voiceModelInfos = new ArrayList<>();
        }
        Gson gson = new Gson();
        KvStore.getStore().encode("voice_model_info", gson.toJson(voiceModelInfos));
    }

    /**
     * 读取模型信息
     *
     * @return 模型信息的列表
     */
    public List<VoiceModelInfo> loadVoiceModels() {
        String models = KvStore.getStore().decodeString("voice_model_info", "");
        // null means the key was never written or holds an empty string; text that is not valid
        // JSON makes Gson's fromJson throw.
        if (StringUtil.isEmpty(models)) {
            return null;
        }
        Gson gson = new Gson();
        // The type token keeps the element type, so Gson builds VoiceModelInfo objects rather than
        // generic maps.
        return gson.fromJson(models, new VoiceModelListType(this).getType());
    }

    /**
     * 保存专辑信息到缓存
     */
    public void saveCollections(List<CollectionInfo> collectionInfos) {
        if (CollectionUtil.isEmpty(collectionInfos)) {
            collectionInfos = new ArrayList<>();
        }
        Gson gson = new Gson();
        KvStore.getStore().encode("collection_info", gson.toJson(collectionInfos));
    }

    /**
     * 读取专辑信息
     */
    public List<CollectionInfo> loadCollections() {
        String collections = KvStore.getStore().decodeString("collection_info", "");
        if (StringUtil.isEmpty(collections)) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(collections, new CollectionListType(this).getType());
    }

    /**
     * Returns "" when no code has been stored under select_model_code.
     */
    public String getSelectedModelCode() {
        return KvStore.getStore().decodeString("select_model_code", "");
    }

    public void clearExpiredCache() {
        // Without storage permission, no cleanup task is started.
        if (!PermissionRequest.hasPermissions(BaseApplication.appContext, PermissionType.STORAGE)) {
            return;
        }
        ThreadUtil.INST.excute(new CacheCleanTask(this));

    }

    public void saveCacheEntry(String key, CacheEntry cacheEntry) {
        Gson gson = new Gson();

        KvStore.getStore().encode(key, gson.toJson(cacheEntry));
    }

    /**
     * Returns the entry only if it parses, its key field equals the lookup key and it is still
     * within the age limit. In every other case the stored value is removed and null is returned.
     */
    public CacheEntry getCacheEntry(String key) {
        String jsonString = KvStore.getStore().decodeString(key, "");
        if (StringUtil.isEmpty(jsonString)) {
            return null;
        }
        Gson gson = new Gson();
        CacheEntry entry = null;
        try {
            entry = gson.fromJson(jsonString, CacheEntry.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The limit is 1200 × 100 = 120,000 seconds, about 33.3 hours, and timestamp must be in
        // milliseconds. Example: an entry saved 30 hours ago (108,000 s) is returned, while one
        // saved 34 hours ago (122,400 s) is removed.
        if (entry != null && key.equals(entry.key) && (System.currentTimeMillis() - entry.timestamp) / 1000 < 1200 * 100) {
            return entry;
        }
        //移除无效或过期的缓存数据
        KvStore.getStore().remove(key);
        return null;
    }

    /**
     * 检测缓存文件是否存在
     */
    public static boolean isCached(String talkInfoId, String modelCode, String updateTime) {
        // Example: talk "12", model "m1" and update time "t" give <audioDir>/12&&m1&&t. This must
        // match the path built by getCacheFilePath.
        String cachePath = FileUtils.getAudioDir() + File.separator + talkInfoId + "&&" + modelCode + "&&" + updateTime;
        File cache = new File(cachePath);
        if (cache.exists()) {
            return true;
        }
        return false;
    }

    public static String getCacheFilePath(String talkInfoId, String modelCode, String updateTime) {
        return FileUtils.getAudioDir() + File.separator + talkInfoId + "&&" + modelCode + "&&" + updateTime;
    }

    /**
     * Gson serializes this record. key repeats the storage key, so getCacheEntry can reject data
     * stored under a different key.
     */
    public static class CacheEntry {
        public String key;
        public int playIndex;
        public long timestamp;

        public CacheEntry(String key, int playIndex, long timestamp) {
            this.key = key;
            this.playIndex = playIndex;
            this.timestamp = timestamp;
        }
    }
}
