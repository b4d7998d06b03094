/*
 * Three connection states, wwan, wifi and none, with a constructor that does nothing.
 */
package com.zenvivo.common.utils;

public enum NetworkStatus {

    wwan,

    wifi,

    none;

    NetworkStatus() {
    }

}
