/*
 * Gson type token for List<OffLinePlayModelInfo>. OfflineModelStore.loadOfflineModels passes it so
 * each element is deserialized as that class.
 */
package app.velvenor;

import com.google.gson.reflect.TypeToken;
import com.zenvivo.velvenor.entity.book.OffLinePlayModelInfo;

import java.util.List;

public class OfflineModelListType extends TypeToken<List<OffLinePlayModelInfo>> {
    private final OfflineModelStore offlineModelStore;

    public OfflineModelListType(OfflineModelStore offlineModelStore) {
        this.offlineModelStore = offlineModelStore;
    }
}
