package com.seldalor.stub.server;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import okhttp3.tls.HeldCertificate;

/**
 * Build step of the backend stand-in (run before the tests): makes the stand-in's TLS certificate for every host of
 * stubs/hosts, and the trust store that the test JVM names with javax.net.ssl.trustStore, so the SDK's own clients
 * trust the stand-in from their first call on.
 */
public final class StandInCertificate {

    public static void main(String[] args) throws Exception {
        File dir = new File(args[0]);
        dir.mkdirs();
        HeldCertificate.Builder builder = new HeldCertificate.Builder().duration(3650, java.util.concurrent.TimeUnit.DAYS);
        for (String host : StandInServer.hosts(args[1])) {
            builder.addSubjectAlternativeName(host);
        }
        HeldCertificate cert = builder.build();
        Files.write(new File(dir, "server.pem").toPath(),
                (cert.certificatePem() + cert.privateKeyPkcs8Pem()).getBytes(StandardCharsets.US_ASCII));
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setCertificateEntry("stand-in", cert.certificate());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "trust.p12"))) {
            ks.store(out, "changeit".toCharArray());
        }
    }
}
