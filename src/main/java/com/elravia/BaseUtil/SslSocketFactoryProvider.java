package com.elravia.BaseUtil;

import com.elravia.util.v4_3p.TlsSocketFactory;

import java.security.GeneralSecurityException;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * A new Apache https socket factory on every call (callers set its host verifier), trusting the platform's
 * certificates.
 */
public class SslSocketFactoryProvider {
    public static SSLSocketFactory getSocketFactory() throws GeneralSecurityException {
        return new TlsSocketFactory(null);
    }
}
