/*
 * Forwards content-change notifications to an IdentifierClient, passing along the identifier id
 * and string this observer was created with.
 */
package com.vivo.applog;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

public class IdentifierObserver extends ContentObserver {
    public static final String TAG = "VMS_SDK_Observer";
    public IdentifierClient client;
    public int identifierId;
    public String identifier;

    public IdentifierObserver(IdentifierClient client, int id, String identifier) {
        // With a null Handler, onChange runs on the thread that delivers the notification instead
        // of being posted to a looper.
        super((Handler)null);
        this.client = client;
        this.identifierId = id;
        this.identifier = identifier;
    }

    @Override
    public void onChange(boolean selfChange) {
        if(this.client != null) {
            this.client.onIdentifierChanged(this.identifierId,this.identifier);
        } else {
            Log.e("VMS_SDK_Observer", "mIdentifierIdClient is null");
        }

    }
}
