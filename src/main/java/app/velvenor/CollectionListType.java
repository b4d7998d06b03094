/*
 * Gson type token for List<CollectionInfo>. ModelCacheStore.loadCollections uses it so each cached
 * JSON element becomes a CollectionInfo.
 */
package app.velvenor;

import com.google.gson.reflect.TypeToken;
import com.zenvivo.velvenor.entity.collection.CollectionInfo;

import java.util.List;

public class CollectionListType extends TypeToken<List<CollectionInfo>> {
    private final ModelCacheStore modelCacheStore;

    public CollectionListType(ModelCacheStore modelCacheStore) {
        this.modelCacheStore = modelCacheStore;
    }
}
