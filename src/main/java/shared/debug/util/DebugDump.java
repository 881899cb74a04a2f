/*
 * Logs a list of lines as one block and keeps that block for later inspection.
 */
package shared.debug.util;

import android.util.Log;

import java.util.List;

/**
 * 调试时输出待上传的数据，lastDump 保存最近一次的内容
 */
public class DebugDump {

    public static String lastDump;

    public static void dump(List<String> lists) {
        StringBuilder sb = new StringBuilder();
        for (String line : lists) {
            // Each entry is followed by a newline, so an empty list gives an empty string.
            sb.append(line).append("\n");
        }
        // Replaces the previous dump.
        lastDump = sb.toString();
        Log.d("DebugDump", lastDump);
    }
}
