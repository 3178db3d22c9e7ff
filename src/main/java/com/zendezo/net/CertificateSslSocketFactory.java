/*
 * Provides an Apache HttpClient SSL socket factory whose trust comes only from the certificate
 * bundled as the asset ssl.crt. getTrustedFactory lazily loads that certificate into an in-memory
 * key store, builds the factory from it and applies strict host name checking; later calls return
 * the same instance. The constructor turns the key store into trust managers for a private SSL
 * context, and both createSocket overrides draw sockets from that context, the layered one also
 * checking the host name.
 */
package com.zendezo.net;

import com.zendezo.BaseApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class CertificateSslSocketFactory extends SSLSocketFactory {

	static CertificateSslSocketFactory instance = null;
	SSLContext sslContext = SSLContext.getInstance("SSL"); 

	public CertificateSslSocketFactory(KeyStore keyStore) 
			throws NoSuchAlgorithmException, KeyManagementException,KeyStoreException, 
			UnrecoverableKeyException {
		super(keyStore);

		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keyStore);
		
		sslContext.init(null, tmf.getTrustManagers(), null);
	}
	
	public static SSLSocketFactory getTrustedFactory() {
		
		// If any step throws, the exception is swallowed and null is returned; instance stays
		// null, so the next call tries again.
		if (instance == null) {
			try {
			    // keystore
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                InputStream caInput = BaseApplication.getAppContext().getAssets().open("ssl.crt");
                Certificate ca = cf.generateCertificate(caInput);

                // Create a KeyStore containing our trusted CAs
                String keyStoreType = KeyStore.getDefaultType();
                KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                // Loading with null inputs creates an empty key store, which must happen before an
                // entry can be set.
                keyStore.load(null, null);
                keyStore.setCertificateEntry("ca", ca);

			    // init instance of factory
				instance = new CertificateSslSocketFactory(keyStore);
				instance.setHostnameVerifier(STRICT_HOSTNAME_VERIFIER);
			} catch (Exception e) {
				e.getMessage();
			} 
		}
		return instance;
	}
	
	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

    @Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) 
			throws IOException, UnknownHostException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		// A failed check throws, so the socket is never returned to the caller.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}
	
}
