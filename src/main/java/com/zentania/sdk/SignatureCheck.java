/*
 * Checks whether the app's manifest meta-data holds a key equal to one derived from its package
 * name. Separately, it checks whether any signing certificate has an expected subject name.
 * isValid caches its answer in static flags after the first completed check, and the two-argument
 * form clears them to force a new check. The expected key reverses the package name, appends a
 * fixed suffix, hashes it with a digest whose name is hex-encoded, and keeps the first 19
 * uppercase hex characters. Constant strings are stored hex-encoded and turned back into text by
 * hexToString.
 */
package com.zentania.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

/**
 * Provides a way to validate the signature, in a rather obscure way.
 */
class SignatureCheck {
    /**
     * Hex-encoded name of the meta-data entry; readManifestKey decodes it before the lookup.
     */
    private static final String META_KEY = "636f6d2e746f6f6c6561702e73646b2e6170694b6579";
    /**
     * Subject name that hasMatchingSignature compares against, decoded once when the class loads.
     */
    private static final X500Principal expectedSignature = new X500Principal(hexToString("434e3d416e64726f69642044656275672c4f3d416e64726f69642c433d5553"));
    /**
     * Cached result; stays false until a check finds a matching key.
     */
    private static boolean verified = false;
    private static boolean firstCheck = true;
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    static boolean isValid(Context context) {
        try {
            if (firstCheck) {
                String readKey = readManifestKey(context), expectedKey = expectedKey(context);
                // A missing or empty manifest value fails; otherwise the strings must match
                // exactly, case included, and the expected key is uppercase hex.
                if (!TextUtils.isEmpty(readKey) && TextUtils.equals(readKey, expectedKey)) {
                    verified = true;
                }
                // Cleared only once the comparison has finished, so a failed match is remembered
                // as false until isValid(context, true) is called.
                firstCheck = false;
            }
        } catch (Exception e) {
            ErrorReporter.report(context, e);
            return true;
        }
        return verified;
    }

    static boolean isValid(Context context, boolean reset) {
        if (reset) {
            firstCheck = true;
            verified = false;
        }
        return isValid(context);
    }

    /**
     * Returns the key as specified in the manifest meta data.
     */
    static String readManifestKey(Context context) {
        String out = null;
        try {
            ApplicationInfo ai = null;
            if (context.getPackageManager() != null) {
                try {
                    // NameNotFoundException leaves ai null, so the method returns null.
                    ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                } catch (final PackageManager.NameNotFoundException ignored) {
                }
            }
            if ((ai != null) && (ai.metaData != null)) {
                // String.valueOf also accepts non-string meta-data values, such as a number in the
                // manifest, turning them into text.
                out = String.valueOf(ai.metaData.get(hexToString(META_KEY)));
            }
        } catch (Exception e) {
            ErrorReporter.report(context, e);
        }
        return out;
    }

    /**
     * The expected key is the hex digest of the reversed package name with an appendix.
     */
    private static String expectedKey(Context context) {
        final String packageName = context.getPackageName();
        // A package a.b.c becomes c.b.a before the suffix is appended.
        String name = new StringBuffer(packageName).reverse().toString() + hexToString("546f6f6c656170");
        return digestHex(name).substring(0, 19);
    }

    /**
     * Returns the hex digest of a given message.
     */
    private static String digestHex(String s) {
        try {
            final MessageDigest crypt = MessageDigest.getInstance(hexToString("5348412d31"));
            // Encoding as UTF-8 fixes the hashed bytes, so the key is the same on every device
            // whatever its default charset.
            final byte[] bytes = s.getBytes("UTF-8");
            crypt.update(bytes, 0, bytes.length);
            return toHex(crypt.digest());
        } catch (final NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if the algorithm or the charset is unavailable; the substring call in
        // expectedKey then throws, and isValid's catch handles that exception.
        return null;
    }

    private static String toHex(final byte[] bytes) {
        final char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking turns the signed byte into 0 to 255, so byte -1 becomes 255; the high and
            // low nibbles then give "F" and "F".
            final int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_DIGITS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }

    private static String hexToString(String value) {
        StringBuilder output = new StringBuilder();
        // Reads two hex digits per output character, so the input must have even length; "41"
        // becomes 'A'.
        for (int i = 0; i < value.length(); i += 2) {
            String str = value.substring(i, i + 2);
            output.append((char) Integer.parseInt(str, 16));
        }
        return output.toString();
    }

    /**
     * Checks the user signature.
     */
    @SuppressWarnings("ConstantConditions")
    static boolean hasMatchingSignature(Context context) {
        boolean ret = false;
        try {
            final PackageInfo p = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            final Signature[] sigs = p.signatures;
            final CertificateFactory cf = CertificateFactory.getInstance("X.509");
            if (sigs != null) {
                for (final Signature sig : sigs) {
                    final InputStream inStream = new ByteArrayInputStream(sig.toByteArray());
                    final X509Certificate cert = (X509Certificate) cf.generateCertificate(inStream);
                    // Compares each certificate's subject name with expectedSignature and stops at
                    // the first match; with no signatures the result stays false.
                    ret = cert.getSubjectX500Principal().equals(expectedSignature);
                    if (ret) {
                        break;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | CertificateException ignore) {
        } catch (Exception e) {
            ErrorReporter.report(context, e);
        }
        return ret;
    }

    /**
     * Returns true if the meta data contains a key.
     */
    static boolean hasManifestKey(Context context) {
        // Checks only that a value is present, without comparing it to the expected key.
        final String meta = readManifestKey(context);
        return !TextUtils.isEmpty(meta);
    }
}
