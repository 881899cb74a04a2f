/*
 * Parses the text output of the system ping command into addresses, timings and loss figures for
 * the Ping and Mtr subclasses. mHost is the target, and mRootIp holds the target's resolved
 * address.
 */
package com.seldalor.netmonitor.mtr;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BNetCollect {

    String mHost;

    String mRootIp;

    public BNetCollect(String mHost) {
        this.mHost = mHost;
    }

    String readIpByPingResult(String result) {
        String ip = "";
        if (result.contains("PING")) {
            // Takes the text inside the first parentheses of the output, which is the resolved
            // address on the PING header line.
            ip = result.substring(result.indexOf("(") + "(".length(), result.indexOf(")"));
        }
        return ip;
    }

    /**
     * Finds the address of the hop that answered. After From it takes the parenthesised part, or
     * else the line up to a colon or space. With only bytes from replies it returns the header
     * address, which equals mRootIp. The check is case-sensitive, so bytes from does not match
     * From.
     */
    String readIpByFromResult(String result) {
        String ip = result;
        if (result.contains("From")) {//当前结果存在"From"

            ip = result.substring(result.indexOf("From") + "From".length() + 1);
            if (ip.contains("(")) {
                ip = ip.substring(ip.indexOf("(") + "(".length(), ip.indexOf(")"));
            } else {
                ip = ip.substring(0, ip.indexOf("\n"));
                if (ip.contains(":")) {
                    ip = ip.substring(0, ip.indexOf(":"));
                } else {
                    ip = ip.substring(0, ip.indexOf(" "));
                }
            }

        } else if (result.contains("bytes from")) {

            ip = result.substring(result.indexOf("(") + "(".length(), result.indexOf(")"));
        } else {
            ip = "";
        }
        return ip;
    }

    String pingRtt(String result) {
        String value = "";
        if (result.contains("min/avg/max/mdev = ")) {
            value = result.substring(result.indexOf("min/avg/max/mdev = ") + "min/avg/max/mdev = ".length());
        }

        value = value.replace("\n", "");

        return value;
    }

    /**
     * Collects each time=X ms value as Xms, joined by commas, so two replies give 1.2ms,3.4ms; the
     * summary's time 4005ms does not match.
     */
    String pingTimeDetailed(String result) {
        String detailResult = "";

        if (result.contains("time=")) {
            String regex = "(?<=time=).+?(?= ms)";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(result);
            while (m.find()) {

                if (!TextUtils.isEmpty(detailResult)) {
                    detailResult = detailResult + ",";
                }
                detailResult = detailResult + m.group() + "ms";
            }
        }

        return detailResult;
    }

    String readTotalMsByResult(String result) {
        String msTotal = "";
        if (result.contains("packet loss, time")) {
            // For the summary 5 packets transmitted, 5 received, 0% packet loss, time 4005ms this
            // yields 4005.
            msTotal = result.substring(result.indexOf("packet loss, time") + "packet loss, time".length() + 1).split("ms")[0];
        }
        return msTotal;
    }

    /**
     * Keeps the last match on a line, so that summary gives 5 received, 0% packet loss; with no
     * match only a space and packet loss remain.
     */
    String readPacketLoss(String result) {
        String packet = "";
        String regex = "(?<=, ).+?(?= packet loss)";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(result);
        while (m.find()) {
            packet = m.group();
        }
        packet = packet + " packet loss";
        return packet;
    }


}
