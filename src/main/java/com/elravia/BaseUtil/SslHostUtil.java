package com.elravia.BaseUtil;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.ssl.StrictHostnameVerifier;

/**
 * TLS settings of the SDK's https connections: the platform's trusted certificates and a strict host check.
 */
public class SslHostUtil {
    /** Also an org.apache.http.conn.ssl.X509HostnameVerifier, for the Apache clients. */
    public static final HostnameVerifier hostnameVerifier = new StrictHostnameVerifier();

    public static SSLSocketFactory getSocketFactory() {
        return HttpsURLConnection.getDefaultSSLSocketFactory();
    }
}
