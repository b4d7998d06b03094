package com.zenvivo.pushlibrary.push.dto;

/**
 * Where a push message leads: the app's route and its parameter.
 */
public class PushDataInfo {
    public String route;
    public String param;
}
