package com.zenvivo.pushlibrary.push.dto;

import java.io.Serializable;

/**
 * A parsed push message, handed to the app's listener and, on a tap, to its PushReceiver ("PUSH_DATA").
 */
public class PushMessage implements Serializable {
    public final String id;
    public final String title;
    public final String description;
    public final String route;
    public final String param;

    public PushMessage() {
        this(null, null, null, null, null);
    }

    public PushMessage(String id, String title, String description, String route, String param) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.route = route;
        this.param = param;
    }

    public String getRoute() {
        return route;
    }

    public String getParam() {
        return param;
    }
}
