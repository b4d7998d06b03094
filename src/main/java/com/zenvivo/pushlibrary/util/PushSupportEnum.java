package com.zenvivo.pushlibrary.util;

/**
 * The phone maker's push services the library works with; None on other phones.
 */
public enum PushSupportEnum {
    Huawei,
    Xiaomi,
    None
}
