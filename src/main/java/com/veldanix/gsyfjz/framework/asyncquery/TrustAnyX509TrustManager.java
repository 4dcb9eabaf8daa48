/*
 * Checks TLS certificates for this app's connections. Server chains are judged by the platform's
 * default X509TrustManager, which is rebuilt from TrustManagerFactory on every check. Client
 * checks only log the auth type. The accepted-issuer list is always empty.
 */
package com.veldanix.gsyfjz.framework.asyncquery;

import com.veldanix.gsyfjz.framework.log.Logger;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 证书信任
 */
public class TrustAnyX509TrustManager implements X509TrustManager {

    private static final String TAG = "TrustAnyX509TrustManager";

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        Logger.d(TAG, "checkClientTrusted() - authType:"+authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Any CertificateException from the default manager propagates to the handshake and
        // rejects the server chain. That covers both an untrusted chain and a failure to build the
        // factory.
        Logger.d(TAG, "checkServerTrusted");
        // 使用系统默认的证书校验
        defaultTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        Logger.d(TAG, "getAcceptedIssuers()");
        // A fresh empty array, never null; the default manager's issuer list is not passed on.
        return new X509Certificate[0];
    }

    /**
     * 获取系统默认的X509TrustManager
     */
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trust anchors.
            factory.init((KeyStore) null);
            // Returns the first X509 manager the factory yields; any others are ignored.
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Wrapped so that callers only ever see CertificateException.
            throw new CertificateException(e);
        }
        // Reached only when the factory returns no X509TrustManager at all.
        throw new CertificateException("No default X509TrustManager");
    }
}
