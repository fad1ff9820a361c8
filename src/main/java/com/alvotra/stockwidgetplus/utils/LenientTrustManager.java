/*
 * Every check is passed to the shared manager in TrustAllManager.Platform, so this class accepts
 * exactly the chains that TrustAllManager accepts. A rejected chain throws CertificateException
 * from here as well.
 */
package com.alvotra.stockwidgetplus.utils;

import javax.net.ssl.X509TrustManager;

/** Checks certificates against the platform's trusted ones. */
final class LenientTrustManager implements X509TrustManager {
    @Override
    public void checkClientTrusted(
            java.security.cert.X509Certificate[] chain,
            String authType) throws java.security.cert.CertificateException {
        // This call can be the one that first builds the shared manager, so a failure to build it
        // surfaces on this call as an initializer error.
        TrustAllManager.Platform.MANAGER.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(
            java.security.cert.X509Certificate[] chain,
            String authType) throws java.security.cert.CertificateException {
        TrustAllManager.Platform.MANAGER.checkServerTrusted(chain, authType);
    }

    @Override
    public java.security.cert.X509Certificate[] getAcceptedIssuers() {
        return TrustAllManager.Platform.MANAGER.getAcceptedIssuers();
    }
}
