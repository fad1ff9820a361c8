/*
 * Delegates every X509TrustManager call to the device's default trust manager, which is obtained
 * once from a TrustManagerFactory. The nested holder class puts off that lookup until its field is
 * first read. JVM class initialization then builds the manager only once, even when several
 * threads reach it at the same time.
 */
package com.alvotra.stockwidgetplus.utils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/** Checks certificates against the platform's trusted ones. */
final class TrustAllManager implements X509TrustManager {
    /** Made on the first check, not when HttpHelper loads; shared with LenientTrustManager. */
    static final class Platform {
        static final X509TrustManager MANAGER = platformTrustManager();
    }

    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default CA store.
            factory.init((KeyStore) null);
            // Only the first manager the factory returns is used, cast to X509TrustManager.
            return (X509TrustManager) factory.getTrustManagers()[0];
        } catch (GeneralSecurityException e) {
            // Rethrown unchecked because this runs in a static initializer. The first read of
            // MANAGER then throws ExceptionInInitializerError, and each later read throws
            // NoClassDefFoundError.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void checkClientTrusted(
            java.security.cert.X509Certificate[] chain,
            String authType) throws java.security.cert.CertificateException {
        Platform.MANAGER.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(
            java.security.cert.X509Certificate[] chain,
            String authType) throws java.security.cert.CertificateException {
        Platform.MANAGER.checkServerTrusted(chain, authType);
    }

    @Override
    public java.security.cert.X509Certificate[] getAcceptedIssuers() {
        return Platform.MANAGER.getAcceptedIssuers();
    }
}
