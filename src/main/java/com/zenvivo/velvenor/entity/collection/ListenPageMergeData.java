/*
 * Groups a CollectionModel with a list of VoiceModelInfo in one object.
 */
package com.zenvivo.velvenor.entity.collection;

import java.util.List;

public class ListenPageMergeData {
    public CollectionModel collectionModel;
    public List<VoiceModelInfo> voiceModelInfos;
}
