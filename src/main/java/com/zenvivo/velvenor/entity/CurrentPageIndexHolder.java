/*
 * Wraps the current page index in a mutable object, so every holder of the same instance sees each
 * update.
 */
package com.zenvivo.velvenor.entity;

public class CurrentPageIndexHolder {

    /**
     * 当前的第几个分页
     */
    public int currentPageIndex;
}
