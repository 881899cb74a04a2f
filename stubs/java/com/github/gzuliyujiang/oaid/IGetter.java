// Stand-in for the Android-OAID library's com.github.gzuliyujiang.oaid.IGetter (not served by Maven Central).
package com.github.gzuliyujiang.oaid;

public interface IGetter {

    void onOAIDGetComplete(String result);

    void onOAIDGetError(Throwable error);
}
