/*
 * Pairs a click id with the text shown for a menu entry.
 */
package com.zenvivo.velvenor.entity;

public class MenuItem {
    public int clickId;

    public String itemContent;
}
