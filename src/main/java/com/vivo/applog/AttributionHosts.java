/*
 * Supplies the host names for attribution requests through NamedSource. Every getter returns the
 * same HOST_NAME constant; testEnv is stored but does not change any result.
 */
package com.vivo.applog;

public final class AttributionHosts implements NamedSource {
    private static final String HOST_NAME = "attribution-sdk.example";
    public final boolean testEnv;

    public AttributionHosts(boolean testEnv) {
        this.testEnv = testEnv;
    }

    @Override
    public String getHost() {
        if (testEnv) {
            return HOST_NAME;
        }
        return HOST_NAME;
    }

    @Override
    public String getBackupHost() {
        if (testEnv) {
            return HOST_NAME;
        }
        return HOST_NAME;
    }

    @Override
    public String getHostName() {
        return HOST_NAME;
    }
}
