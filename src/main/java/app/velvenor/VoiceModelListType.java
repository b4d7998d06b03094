/*
 * Gson type token for List<VoiceModelInfo>. ModelCacheStore.loadVoiceModels uses it so each
 * element is deserialized as VoiceModelInfo.
 */
package app.velvenor;

import com.google.gson.reflect.TypeToken;
import com.zenvivo.velvenor.entity.collection.VoiceModelInfo;

import java.util.List;

public class VoiceModelListType extends TypeToken<List<VoiceModelInfo>> {
    private final ModelCacheStore modelCacheStore;

    public VoiceModelListType(ModelCacheStore modelCacheStore) {
        this.modelCacheStore = modelCacheStore;
    }
}
