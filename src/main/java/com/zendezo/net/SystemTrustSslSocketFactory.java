/*
 * Supplies an Apache HttpClient SSL socket factory whose sockets come from its own SSLContext,
 * initialised with the platform's default trust managers. getSystemTrustFactory builds one shared
 * instance lazily from an empty default-type key store and sets the strict host name verifier on
 * it. The overridden createSocket methods route every socket through that context, and the layered
 * form runs the verifier on the new socket before returning it.
 */
package com.zendezo.net;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * This factory initialises its trust managers from the platform's default trust store rather than
 * from the key store it is given.
 */
public class SystemTrustSslSocketFactory extends SSLSocketFactory {
	/**
	 * Shared instance filled by getSystemTrustFactory; it stays null while creation keeps failing.
	 */
	static SystemTrustSslSocketFactory instance = null;
	/**
	 * Field initialisers run after super(keyStore) returns and before the rest of the constructor
	 * body, so sslContext exists when the body calls init. getInstance can throw
	 * NoSuchAlgorithmException, which is why the constructor declares it.
	 */
	SSLContext sslContext = SSLContext.getInstance("SSL"); 
	public SystemTrustSslSocketFactory(KeyStore keyStore) 
			throws NoSuchAlgorithmException, KeyManagementException,KeyStoreException, 
			UnrecoverableKeyException {
		// The parent is built from the given key store, but the socket methods overridden below
		// never use the parent's context.
		super(keyStore);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// Passing null to the factory selects the system default trusted certificates.
		tmf.init((KeyStore) null);
		// Null key managers mean no client certificate is offered, and a null SecureRandom selects
		// the default source.
		sslContext.init(null, tmf.getTrustManagers(), null);
	}
	
	/**
	 * Returns a shared factory built lazily; any exception is swallowed and null is returned until
	 * a later call succeeds.
	 */
	public static SSLSocketFactory getSystemTrustFactory() {
		if(instance == null) {
			try {
				  KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
				  // A KeyStore must be loaded before use; loading with null stream and password
				  // creates an empty store.
				  trustStore.load(null, null);
				  instance = new SystemTrustSslSocketFactory(trustStore);
				  // Host names are still checked strictly against the certificate.
				  instance.setHostnameVerifier(STRICT_HOSTNAME_VERIFIER);
			} catch (Exception e) {
				 e.getMessage();
			} 
		}
		
		return instance;
		
	}
	
	/**
	 * Sockets come from this class's own context, not the parent's.
	 */
	@Override
	public Socket createSocket() throws IOException{
		
		return sslContext.getSocketFactory().createSocket();
	}
	
	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException, UnknownHostException {
		// Layers TLS over an already connected socket; autoClose decides whether closing the TLS
		// socket also closes the underlying one.
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
		// The verifier throws an IOException when the host name does not match the certificate, so
		// the socket is only returned after a successful check.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}
	
}
