package com.ixdenex.tourtalkc.http;

import com.android.volley.toolbox.HttpClientStack;

import org.apache.http.client.HttpClient;

/**
 * Volley's HttpStack over the given Apache HttpClient (e.g. SslHttpClient).
 */
public class ExtHttpClientStack extends HttpClientStack {

    public ExtHttpClientStack(HttpClient client) {
        super(client);
    }
}
