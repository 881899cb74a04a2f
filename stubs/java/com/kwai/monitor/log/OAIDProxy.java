// Stand-in for the Kuaishou monitor SDK's OAID provider interface: not served here, called members only.
package com.kwai.monitor.log;

public interface OAIDProxy {
    String getOAID();
}
