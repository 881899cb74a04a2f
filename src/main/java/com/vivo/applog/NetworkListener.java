package com.vivo.applog;

/**
 * Listener for network type changing.
 */
public interface NetworkListener {
    /**
     * Call it when network type changed.
     * @param oldType previous network type
     * @param newType current network type
     */
    void onNetworkChanged(int oldType, int newType);
}
