/*
 * Wraps the platform's default SSL factory for one HTTPS connection. Only the layered
 * createSocket, which turns an already connected plain socket into TLS, substitutes the host from
 * the connection's request property; every other method delegates unchanged.
 */
package com.base.http.dns;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * TLS sockets for a connection whose URL holds an IP: the handshake names the host kept in the
 * connection's "host" request property (SNI), so the server picks the right certificate.
 */
public class TlsSniSocketFactory extends SSLSocketFactory {

    /**
     * The connection whose request property supplies the peer host, so one factory serves only
     * that connection.
     */
    private final HttpsURLConnection connection;
    /**
     * Read when the factory is built, so a default set later is not seen by this instance.
     */
    private final SSLSocketFactory base = HttpsURLConnection.getDefaultSSLSocketFactory();

    public TlsSniSocketFactory(HttpsURLConnection connection) {
        this.connection = connection;
    }

    @Override
    public Socket createSocket(Socket plainSocket, String host, int port, boolean autoClose) throws IOException {
        // With no "host" property the host passed in is used, and the factory then behaves like
        // the default one.
        String peerHost = connection.getRequestProperty("host");
        if (peerHost == null) {
            peerHost = host;
        }
        // The TLS layer takes the name passed here for SNI.
        return base.createSocket(plainSocket, peerHost, port, autoClose);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return base.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return base.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return base.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return base.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return base.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return base.createSocket(address, port, localAddress, localPort);
    }
}
