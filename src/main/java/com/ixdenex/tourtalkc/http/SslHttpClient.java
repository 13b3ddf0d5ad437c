package com.ixdenex.tourtalkc.http;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;

import java.io.InputStream;
import java.security.KeyStore;

/**
 * An HttpClient whose https scheme (on sslPort) trusts the certificates of the given keystore;
 * plain http stays on port 80. Volley's network threads share it, so its connections are pooled.
 */
public class SslHttpClient extends DefaultHttpClient {

    public SslHttpClient(InputStream keyStore, String keyStorePassword, int sslPort) {
        try {
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(keyStore, keyStorePassword.toCharArray());
            getConnectionManager().getSchemeRegistry()
                    .register(new Scheme("https", new SSLSocketFactory(trusted), sslPort));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected ClientConnectionManager createClientConnectionManager() {
        return new ThreadSafeClientConnManager(getParams(), super.createClientConnectionManager().getSchemeRegistry());
    }
}
