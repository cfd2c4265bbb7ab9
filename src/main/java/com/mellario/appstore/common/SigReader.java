/*
 * Produces a signing-certificate fingerprint as a lowercase hex string, either for an installed
 * package through PackageManager or for an APK file on disk. The file variant opens the archive
 * and drains its manifest entry so the entry's certificates become readable. It then hex-encodes
 * the first certificate's encoded bytes.
 */
package com.mellario.appstore.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class SigReader {
    
    /**
     * Returns null when the package is not installed; otherwise only the first signature of the
     * package is used.
     */
    public static String readByPackageName(Context context, String packname) {
        PackageManager pm = context.getPackageManager();
        String sig = null;
        try {
            PackageInfo pi = pm.getPackageInfo(packname,
                    PackageManager.GET_SIGNATURES);
            sig = pi.signatures[0].toCharsString();
        } catch (PackageManager.NameNotFoundException e) {
           return sig;
        }
        
        return sig;
    }

    public static String readByPath(String path) throws Exception {
        // Scratch buffer used only to drain the entry; its contents are discarded.
        byte[] mReadBuffer = new byte[8192];
        JarFile jarFile = new JarFile(path);
        try {
        JarEntry je = jarFile.getJarEntry("AndroidManifest.xml");
        Certificate[] certs = SigReader.loadCertificates(jarFile, je,
                mReadBuffer);
        // Only the first certificate of the returned chain is encoded.
        String temp = SigReader.toCharsString(certs[0].getEncoded());
        return temp;
        } finally {
            jarFile.close();
        }
    }

    private static Certificate[] loadCertificates(JarFile jarFile, JarEntry je,
            byte[] readBuffer) throws Exception {
        InputStream is = new BufferedInputStream(jarFile.getInputStream(je));
        // The entry must be read completely before its certificates are available
        try {
        while (is.read(readBuffer, 0, readBuffer.length) != -1) {

        }
        } finally {
            is.close();
        }

        return je != null ? je.getCertificates() : null;
    }

    private static String toCharsString(byte[] mSignature) {
        byte[] sigBytes = mSignature;
        final int N = sigBytes.length;
        final int N2 = N * 2;
        char[] text = new char[N2];
        for (int j = 0; j < N; j++) {
            byte v = sigBytes[j];
            // Masking with 0xf after the shift removes sign extension: byte 0xA3 is -93, -93 >> 4
            // is -6, and -6 & 0xf is 10, giving 'a'; the low nibble 3 gives '3', so the pair is
            // "a3".
            int d = (v >> 4) & 0xf;
            text[j * 2] = (char) (d >= 10 ? ('a' + d - 10) : ('0' + d));
            d = v & 0xf;
            text[j * 2 + 1] = (char) (d >= 10 ? ('a' + d - 10) : ('0' + d));
        }
        String s = new String(text);
        return s;
    }
    
}
