/*
 * Parses one line of logcat time-format output into time, level, tag and content, and formats
 * those fields back into a single line.
 */
package com.seldalor.dlhm_logcat.bean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一条 logcat 日志（logcat -v time 格式）
 */
public class LogcatInfo {

    // 例：01-02 03:04:05.678 D/Tag( 1234): content
    private static final Pattern LOG_PATTERN =
            Pattern.compile("^(\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}\\.\\d{3})\\s+([VDIWEFA])/(.*?)\\(\\s*\\d+\\):\\s?(.*)$");

    public String time;
    public String level;
    public String tag;
    public String content;

    /**
     * 解析一行日志，格式不符时整行作为内容、级别记为 V
     */
    public static LogcatInfo parse(String line) {
        LogcatInfo info = new LogcatInfo();
        // matches requires the whole line to fit the pattern. The tag group is lazy, so it ends at
        // the first parenthesis that holds only spaces and digits followed by a colon.
        Matcher matcher = LOG_PATTERN.matcher(line);
        if (matcher.matches()) {
            info.time = matcher.group(1);
            info.level = matcher.group(2);
            // Trimmed so any spaces between the tag and the parenthesis are dropped.
            info.tag = matcher.group(3).trim();
            info.content = matcher.group(4);
        } else {
            // A line that does not match keeps its full text as content, with empty time and tag
            // and level V, so every line can still be listed and filtered.
            info.time = "";
            info.level = "V";
            info.tag = "";
            info.content = line;
        }
        return info;
    }

    @Override
    public String toString() {
        // For a line that did not match this gives a leading space, then V/, then the content; for
        // example, text becomes " V/: text".
        return time + " " + level + "/" + tag + ": " + content;
    }
}
