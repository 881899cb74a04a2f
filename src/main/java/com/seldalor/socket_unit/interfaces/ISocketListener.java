/*
 * Callback for receiving JSON event messages, registered through ISocketProvider.addListener.
 */
package com.seldalor.socket_unit.interfaces;

import org.json.JSONObject;

public interface ISocketListener {
    void onEventMessage(JSONObject jsonObject);
}
