/*
 * Event carrying one playback command (PLAY, PAUSE, NEXT or STOP) in its public controlType field,
 * also readable through getControlType.
 */
package com.zenvivo.velvenor.eventbus;

import app.thread.MainThreadBase;

public class PlayControlEvent extends MainThreadBase {
    public ControlType controlType;

    public enum ControlType{
        PLAY,PAUSE,NEXT,STOP
    }

    public ControlType getControlType() {
        return controlType;
    }
}
