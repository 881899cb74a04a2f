/*
 * Walks the entries of a zip file in order, handing each to a callback that returns true to stop
 * early.
 */
package com.seldalor.common.utils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {

    public static void foreachZip(String zipPath, IZipCallback iZipCallback) {
        ZipFile zipfile;
        try {
            zipfile = new ZipFile(zipPath);
            Enumeration<?> entries = zipfile.entries();
            ZipEntry zipEntry;
            while (entries.hasMoreElements()) {
                zipEntry = (ZipEntry) entries.nextElement();
                if (iZipCallback.onForeach(zipEntry)) {
                    break;
                }
            }
            // Reached after the loop ends; an IOException from opening or closing is printed and
            // swallowed.
            zipfile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public interface IZipCallback {

        boolean onForeach(ZipEntry zipEntry);

    }


}
