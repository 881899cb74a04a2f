/*
 * Registers Android listeners for connectivity, screen and battery changes and forwards a callback
 * only when the tracked value actually changes. Network and screen state live in NetworkUtils and
 * DeviceStateUtils; each event compares the values before and after refreshing them. Each register
 * method is guarded by its receiver field, so registering a second time returns false until the
 * matching unregister method clears that field. Network tracking uses a NetworkCallback on API 23
 * and later, and a CONNECTIVITY_CHANGE broadcast on earlier versions.
 */
package com.vivo.applog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.text.TextUtils;

public final class DeviceStateObserver {
    public static final String TAG = "DeviceStateObserver";
    public final Context context;
    /**
     * A non-null value here and in the three receiver fields below marks that listener as
     * registered; the unregister methods reset it to null.
     */
    public ConnectivityManager.NetworkCallback networkCallback = null;
    public BroadcastReceiver networkReceiver = null;
    public BroadcastReceiver screenReceiver = null;
    public BroadcastReceiver batteryReceiver = null;

    /**
     * Callers in this class ignore the boolean result.
     */
    public interface ResultCallback<T> {
        boolean onValueChanged(T t);
    }

    /**
     * Starts from defaults, so the first BATTERY_CHANGED broadcast with any positive level passes
     * the change test and is reported.
     */
    public static final class BatteryState {
        public int health = 1;
        public int level = 0;
        public int status = 1;

        @Override
        public String toString() {
            return "{level: " + this.level + ", status: " + this.status + ", health: " + this.health + "}";
        }
    }

    public DeviceStateObserver(Context context2) {
        this.context = context2;
    }

    /**
     * Returns true only when it registers a new listener. It returns false when the field for the
     * current SDK branch is already set, or when registration throws.
     */
    public boolean registerNetworkListener(final ResultCallback<Boolean> listener) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (this.networkCallback != null) {
                return false;
            }
            try {
                this.networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        // Type is sampled before and after the shared state is refreshed. The
                        // listener fires only on a type change, and it receives availability, not
                        // the type. An onAvailable for the type already recorded only logs.
                        int lastType = NetworkUtils.getNetworkType();
                        NetworkUtils.updateNetworkState(DeviceStateObserver.this.context);
                        int currentType = NetworkUtils.getNetworkType();
                        if (lastType != currentType) {
                            if (listener != null) {
                                listener.onValueChanged(Boolean.valueOf(NetworkUtils.isNetworkAvailable()));
                            }
                        } else if (Logger.verboseLog) {
                            Logger.debug(DeviceStateObserver.TAG, "network not change!!!");
                        }
                    }

                    @Override
                    public void onLost(Network network) {
                        int lastType = NetworkUtils.getNetworkType();
                        NetworkUtils.updateNetworkState(DeviceStateObserver.this.context);
                        int currentType = NetworkUtils.getNetworkType();
                        if (lastType != currentType) {
                            if (listener != null) {
                                listener.onValueChanged(Boolean.valueOf(NetworkUtils.isNetworkAvailable()));
                            }
                        } else if (Logger.verboseLog) {
                            Logger.debug(DeviceStateObserver.TAG, "network not change!!!");
                        }
                    }
                };
                // Refreshing before registering means the first callback compares against the
                // current network type, not a stale one.
                NetworkUtils.updateNetworkState(this.context);
                ((ConnectivityManager) this.context.getSystemService("connectivity")).registerNetworkCallback(new NetworkRequest.Builder().build(), this.networkCallback);
                return true;
            } catch (Throwable t) {
                if (Logger.verboseLog) {
                    Logger.error(TAG, "registerNetworkCallback", t);
                    return false;
                }
                return false;
            }
        } else if (this.networkReceiver != null) {
            return false;
        } else {
            try {
                this.networkReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        int lastType = NetworkUtils.getNetworkType();
                        // Uses the context passed to onReceive, not the observer's stored context.
                        NetworkUtils.updateNetworkState(context);
                        int currentType = NetworkUtils.getNetworkType();
                        if (lastType != currentType) {
                            if (listener != null) {
                                listener.onValueChanged(Boolean.valueOf(NetworkUtils.isNetworkAvailable()));
                            }
                        } else if (Logger.verboseLog) {
                            Logger.debug(DeviceStateObserver.TAG, "network not change!!!");
                        }
                    }
                };
                NetworkUtils.updateNetworkState(this.context);
                this.context.registerReceiver(this.networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
                return true;
            } catch (Throwable t2) {
                if (Logger.verboseLog) {
                    Logger.error(TAG, "registerNetworkReceiver", t2);
                    return false;
                }
                return false;
            }
        }
    }

    /**
     * Returns true only on a new registration. It returns false if a receiver already exists or
     * registration threw, but the log line below runs either way.
     */
    public boolean registerScreenListener(final ResultCallback<Boolean> listener) {
        boolean hasRegistered = false;
        if (this.screenReceiver == null) {
            try {
                this.screenReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Intents with a null or empty action are ignored.
                        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                            String action = intent.getAction();
                            boolean preIsPowerSaveFlag = DeviceStateUtils.isPowerSaveFlag();
                            // SCREEN_ON and USER_PRESENT both set the flag to true. A USER_PRESENT
                            // that follows SCREEN_ON leaves it unchanged, so the listener fires
                            // once for the pair.
                            if ("android.intent.action.SCREEN_OFF".equals(action)) {
                                DeviceStateUtils.setPowerSaveFlag(false);
                            } else if ("android.intent.action.SCREEN_ON".equals(action)) {
                                DeviceStateUtils.setPowerSaveFlag(true);
                            } else if ("android.intent.action.USER_PRESENT".equals(action)) {
                                DeviceStateUtils.setPowerSaveFlag(true);
                            }
                            boolean currentIsPowerSaveFlag = DeviceStateUtils.isPowerSaveFlag();
                            if (preIsPowerSaveFlag != currentIsPowerSaveFlag) {
                                if (listener != null) {
                                    listener.onValueChanged(Boolean.valueOf(currentIsPowerSaveFlag));
                                }
                            }
                        }
                    }
                };
                IntentFilter screenFilter = new IntentFilter();
                screenFilter.addAction("android.intent.action.SCREEN_OFF");
                screenFilter.addAction("android.intent.action.SCREEN_ON");
                screenFilter.addAction("android.intent.action.USER_PRESENT");
                this.context.registerReceiver(this.screenReceiver, screenFilter);
                hasRegistered = true;
            } catch (Throwable t) {
                if (Logger.verboseLog) {
                    Logger.error(TAG, "registerScreenReceiver", t);
                }
            }
        }
        Logger.error(TAG, "registerScreenReceiver success");
        return hasRegistered;
    }

    public boolean registerBatteryListener(final ResultCallback<BatteryState> listener) {
        if (this.batteryReceiver == null) {
            try {
                this.batteryReceiver = new BroadcastReceiver() {
                    // Per-receiver memory of the last reported values. A receiver created after
                    // unregistering starts again from the defaults.
                    public final BatteryState state = new BatteryState();

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                            String action = intent.getAction();
                            if ("android.intent.action.BATTERY_CHANGED".equals(action)) {
                                int status = intent.getIntExtra("status", 1);
                                int battLevel = intent.getIntExtra("level", 100);
                                // Normalises to a percentage with integer division. For example,
                                // level 45 and scale 50 give 90. If both extras are missing, 100 ×
                                // 100 / 100 = 100. A scale extra of 0 would make the division
                                // throw.
                                int level = (battLevel * 100) / intent.getIntExtra("scale", 100);
                                // The shared level is updated on every broadcast, even when the
                                // listener is not called.
                                DeviceStateUtils.setBatteryLevel(level);
                                int health = intent.getIntExtra("health", 1);
                                // Reports on any status or health change, on a level increase, or
                                // whenever status is 5 (BatteryManager.BATTERY_STATUS_FULL). A
                                // drop from 80 to 79 with the same status and health is not
                                // reported and is not stored in state.
                                if (status != this.state.status || level > this.state.level || health != this.state.health || status == 5) {
                                    this.state.status = status;
                                    this.state.level = level;
                                    this.state.health = health;
                                    if (listener != null) {
                                        // The same mutable state object is passed each time, so a
                                        // listener that keeps it sees later updates.
                                        listener.onValueChanged(this.state);
                                    }
                                }
                            }
                        }
                    }
                };
                // Seeds the shared level before the first broadcast arrives.
                DeviceStateUtils.setBatteryLevel(DeviceStateUtils.getBatteryCapacity(this.context));
                // BATTERY_CHANGED is sticky, so the current battery intent is normally delivered
                // to the receiver right after registration.
                this.context.registerReceiver(this.batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
                return true;
            } catch (Throwable t) {
                if (Logger.verboseLog) {
                    Logger.error(TAG, "registerBatteryReceiver", t);
                    return false;
                }
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns false when nothing is registered or unregistering throws. The field is cleared only
     * on success.
     */
    public boolean unregisterScreenReceiver() {
        if (this.screenReceiver != null) {
            try {
                this.context.unregisterReceiver(this.screenReceiver);
                this.screenReceiver = null;
                return true;
            } catch (Throwable t) {
                if (Logger.verboseLog) {
                    Logger.error(TAG, "unRegisterScreenReceiver", t);
                    return false;
                }
                return false;
            }
        } else {
            return false;
        }
    }

    public boolean unregisterBatteryReceiver() {
        if (this.batteryReceiver != null) {
            try {
                this.context.unregisterReceiver(this.batteryReceiver);
                this.batteryReceiver = null;
                return true;
            } catch (Throwable t) {
                if (Logger.verboseLog) {
                    Logger.error(TAG, "unRegisterBatteryReceiver", t);
                    return false;
                }
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Chooses the mechanism with the same SDK check as registerNetworkListener, so it unregisters
     * whichever one was registered.
     */
    public boolean unregisterNetworkListener() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (this.networkCallback == null) {
                return false;
            }
            try {
                ((ConnectivityManager) this.context.getSystemService("connectivity")).unregisterNetworkCallback(this.networkCallback);
                this.networkCallback = null;
                return true;
            } catch (Throwable t) {
                if (Logger.verboseLog) {
                    Logger.error(TAG, "unRegisterNetworkCallback", t);
                    return false;
                }
                return false;
            }
        } else if (this.networkReceiver == null) {
            return false;
        } else {
            try {
                this.context.unregisterReceiver(this.networkReceiver);
                this.networkReceiver = null;
                return true;
            } catch (Throwable t2) {
                if (Logger.verboseLog) {
                    Logger.error(TAG, "unRegisterNetworkReceiver", t2);
                    return false;
                }
                return false;
            }
        }
    }
}
