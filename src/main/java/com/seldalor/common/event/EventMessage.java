/*
 * Event carrying a string tag in what and an optional obj payload, which is null when omitted.
 */
package com.seldalor.common.event;

public class EventMessage {


    public String what;
    public Object obj;

    public EventMessage(String what) {
        this(what, null);
    }

    public EventMessage(String what, Object obj) {
        this.what = what;
        this.obj = obj;
    }


}
