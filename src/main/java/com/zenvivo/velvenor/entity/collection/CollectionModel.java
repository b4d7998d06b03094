/*
 * Pairs a total count with a list of CollectionInfo, both given to the constructor.
 */
package com.zenvivo.velvenor.entity.collection;

import java.util.List;

public class CollectionModel {
    public int count;
    public List<CollectionInfo> list;

    public CollectionModel(int count, List<CollectionInfo> list) {
        this.count = count;
        this.list = list;
    }
}
