/*
 * Delegates every X509 trust decision to the platform's default trust manager, which the
 * constructor picks once from the default TrustManagerFactory; each of the three checks forwards
 * its arguments unchanged, so a chain the default store does not vouch for ends in the delegate's
 * CertificateException.
 */
package com.talvevik.spartanraces.smackcorechat.ssl;

import android.content.Context;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager for the chat connection: a server chain is accepted when the platform's default
 * trust store vouches for it; an unknown certificate is refused with a CertificateException.
 */
public class MemorizingTrustManager implements X509TrustManager {

    /**
     * Set only in the constructor, to the last X509TrustManager the default factory returned; all
     * three overrides call through it.
     */
    private X509TrustManager defaultTrustManager;

    public MemorizingTrustManager(Context context) {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trust store instead of
            // a custom one.
            factory.init((KeyStore) null);
            // If the factory returns more than one X509TrustManager, the loop keeps the last one
            // it sees.
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    defaultTrustManager = (X509TrustManager) trustManager;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        defaultTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A CertificateException thrown here propagates to the TLS layer, which aborts the
        // handshake with the chat server.
        defaultTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return defaultTrustManager.getAcceptedIssuers();
    }
}
