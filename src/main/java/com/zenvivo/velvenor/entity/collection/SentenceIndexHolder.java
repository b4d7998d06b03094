/*
 * Mutable holder for one selected sentence index, starting at 0.
 */
package com.zenvivo.velvenor.entity.collection;

public class SentenceIndexHolder {
    public int currentSelectSentenceIndex = 0;

}
