/*
 * Checks that, with media split packages enabled for the gdt analysis type, activation sends the
 * channel read from the APK's zip comment as ad_id. The test writes a temporary APK whose comment
 * carries a channel and points the application's sourceDir at it. It then overrides two meta-data
 * values in XmlUtil's static Bundle and clears the cached channel so start-up reads it again. In
 * finally it restores the Bundle and clears the cache once more.
 */
package com.seldalor.launch.helper;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import com.seldalor.common_utils.XmlUtil;
import com.seldalor.http_common.BHttpProxy;
import com.seldalor.stub.server.StandInServer;
import com.seldalor.testing.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AdidHelperTest {

    private static void forgetChannel() {
        // Both caches are reset by reflection; otherwise a channel or ad id from an earlier start
        // would be sent.
        ReflectionHelpers.setStaticField(AdidHelper.class, "mHumeChannel", null);
        ReflectionHelpers.setStaticField(BHttpProxy.class, "sAdId", "");
    }

    @Test
    public void aMediaSplitPackageSendsTheChannelItsApkCarries() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 广点通分包：VasDolly V1 渠道写在 zip 注释末尾（渠道、2 字节长度、魔数）
        File apk = File.createTempFile("split", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            // gdt_ch_88 has nine characters, so the length is written as the chars 9 and 0, one
            // byte each, before the magic text.
            zip.setComment("gdt_ch_88" + (char) 9 + (char) 0 + "ltlovezh");
        }
        app.getApplicationInfo().sourceDir = apk.getPath();
        // The returned value is ignored; the call comes before reading XmlUtil's static metaData
        // Bundle below.
        XmlUtil.getStringValue(app, "USE_MEDIA_SPLIT_PACKAGE");
        Bundle meta = ReflectionHelpers.getStaticField(XmlUtil.class, "metaData");
        // A copy is taken before the edits so that finally can put back the original values.
        Bundle saved = new Bundle(meta);
        meta.putString("USE_MEDIA_SPLIT_PACKAGE", "true");
        meta.putString("ANALYSIS_SDK_TYPE", "gdt");
        forgetChannel();
        try {
            StandInServer server = StandInServer.get();
            int activations = server.callsTo("/v1/sdk/activate").size();
            Game.started();
            // get(activations) is the first activate call of this start, and its other.ad_id must
            // equal the channel from the comment.
            assertEquals("gdt_ch_88", server.callsTo("/v1/sdk/activate").get(activations).params
                    .getJSONObject("other").getString("ad_id"));
        } finally {
            meta.clear();
            meta.putAll(saved);
            forgetChannel();
        }
    }
}
