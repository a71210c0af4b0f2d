/*
 * Apache SSLSocketFactory subclass whose sockets come from the platform's default SSLContext, with
 * the hostname checked on sockets layered over an existing connection.
 */
package com.elravia.util.v4_3p;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TlsSocketFactory(KeyStore truststore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        super(truststore);
        // The truststore only reaches the superclass. Sockets made here use the default context,
        // which replaces the TLS context set by the field initializer.
        sslContext = SSLContext.getDefault();
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // verify throws an IOException on a name mismatch, so the socket is returned only after
        // its certificate matches host.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }
}
