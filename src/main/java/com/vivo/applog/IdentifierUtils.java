/*
 * Static shortcuts that fetch an IdentifierClient for a context and read one value from it. They
 * return null, or false for the boolean checks, when no client is available. getAaid and getUdid
 * use getSecondaryClient, and every other method uses getClient.
 */
package com.vivo.applog;

import android.content.Context;

import java.util.List;

public class IdentifierUtils {
    /**
     * Each call asks for the client again; nothing is cached in this class.
     */
    public static String getOaid(Context context) {
        IdentifierClient client = IdentifierClient.getClient(context);
        return client == null?null:client.getOaid();
    }

    public static String getVaid(Context context) {
        IdentifierClient client = IdentifierClient.getClient(context);
        return client == null?null:client.getVaid();
    }

    public static String getAaid(Context context) {
        IdentifierClient client = IdentifierClient.getSecondaryClient(context);
        return client == null?null:client.getAaid();
    }

    public static String getUdid(Context context) {
        IdentifierClient client = IdentifierClient.getSecondaryClient(context);
        return client == null?null:client.getUdid();
    }

    public static String getDeviceIdentifier(Context context) {
        IdentifierClient client = IdentifierClient.getClient(context);
        return client == null?null:client.getDeviceIdentifier();
    }

    public static String getUserId(Context context) {
        IdentifierClient client = IdentifierClient.getClient(context);
        return client == null?null:client.getUserId();
    }

    public static String getSessionId(Context context) {
        IdentifierClient client = IdentifierClient.getClient(context);
        return client == null?null:client.getSessionId();
    }

    public static String getInstallId(Context context) {
        IdentifierClient client = IdentifierClient.getClient(context);
        return client == null?null:client.getInstallId();
    }

    public static String getAppId(Context context) {
        IdentifierClient client = IdentifierClient.getClient(context);
        return client == null?null:client.getAppId();
    }

    public static String getChannelId(Context context) {
        IdentifierClient client = IdentifierClient.getClient(context);
        return client == null?null:client.getChannelId();
    }

    public static boolean isTrackingLimited(Context context) {
        IdentifierClient client = IdentifierClient.getClient(context);
        // The client is only checked for null; the answer comes from the static
        // IdentifierClient.isTrackingLimited(), not from this instance.
        return client == null?false:IdentifierClient.isTrackingLimited();
    }

    /**
     * Returns an untyped List for the names requested in assignIds, or null when there is no
     * client.
     */
    public static List getIdentifiers(Context context, List<String> assignIds) {
        IdentifierClient client = IdentifierClient.getClient(context);
        return client == null?null:client.getIdentifiers(assignIds);
    }

    /**
     * Returns false when there is no client, so a missing client looks the same as a failed check.
     */
    public static boolean checkIdentifiers(Context context, List<String> assignIds) {
        IdentifierClient client = IdentifierClient.getClient(context);
        return client == null?false:client.checkIdentifiers(assignIds);
    }
}
