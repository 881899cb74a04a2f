/*
 * Supplies a primary host, a backup host and a host name.
 */
package com.vivo.applog;

public interface NamedSource {

    String getHost();


    String getBackupHost();


    String getHostName();

}
