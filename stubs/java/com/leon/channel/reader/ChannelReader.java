// Stand-in for VasDolly's channel reader (com.leon.channel.reader.ChannelReader): not served here, called members only.
// The real one reads a V1 channel from the APK's zip comment; an APK built here has none, so it answers null.
package com.leon.channel.reader;

import java.io.File;

public class ChannelReader {
    public static String getChannelByV1(File apkFile) {
        return null;
    }
}
