/*
 * Event passed to observers: what names the event and obj carries optional data, which is null
 * from the one-argument constructor.
 */
package com.seldalor.dlhm_base.event;

public class SdkEventMessage {
    public Object obj;
    public String what;

    public SdkEventMessage(String what) {
        this(what, null);
    }

    public SdkEventMessage(String what, Object obj) {
        this.what = what;
        this.obj = obj;
    }
}
