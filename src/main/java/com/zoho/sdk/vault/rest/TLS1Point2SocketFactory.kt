/*
 * Makes OkHttp clients and WebView page loads work over TLS 1.2 on API levels 16 through 19, and
 * changes nothing on any other level. enableTls2IfNeeded installs this factory, built on a TLS 1.2
 * SSLContext with the system trust manager, together with a TLS 1.2 connection spec. The factory
 * forwards each createSocket overload to the wrapped factory and limits the resulting socket to
 * TLS 1.2. getWebResourceResponseWithTLSIfNeeded fetches through a lazily built client that the
 * same builder method configures.
 */
package com.zoho.sdk.vault.rest

import android.os.Build
import android.webkit.WebResourceResponse
import java.net.InetAddress
import java.net.Socket
import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.TlsVersion

/**
 * Socket factory that turns TLS 1.2 on for every socket it makes. Android 4.1 - 4.4 support TLS
 * 1.2 but leave it off by default; from Lollipop on it is on, and nothing needs to change.
 */
class TLS1Point2SocketFactory(private val delegate: SSLSocketFactory) : SSLSocketFactory() {

    /**
     * Cipher suites pass through unchanged; only the enabled protocols differ from the wrapped
     * factory.
     */
    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites

    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket =
        enableTls12(delegate.createSocket(s, host, port, autoClose))

    override fun createSocket(host: String, port: Int): Socket =
        enableTls12(delegate.createSocket(host, port))

    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket =
        enableTls12(delegate.createSocket(host, port, localHost, localPort))

    override fun createSocket(host: InetAddress, port: Int): Socket =
        enableTls12(delegate.createSocket(host, port))

    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket =
        enableTls12(delegate.createSocket(address, port, localAddress, localPort))

    /**
     * Replaces the whole enabled-protocol list, so older protocols such as TLS 1.0 can no longer
     * be negotiated; a socket that is not an SSLSocket is returned as it is.
     */
    private fun enableTls12(socket: Socket): Socket {
        if (socket is SSLSocket) {
            socket.enabledProtocols = arrayOf(TLS_V1_2)
        }
        return socket
    }

    companion object {
        private const val TLS_V1_2 = "TLSv1.2"

        /**
         * Evaluated on every read: API 19 falls inside the range, API 21 does not.
         */
        private val isTls12OffByDefault: Boolean
            get() = Build.VERSION.SDK_INT in Build.VERSION_CODES.JELLY_BEAN..Build.VERSION_CODES.KITKAT

        /**
         * Built only on first use, and the early return in getWebResourceResponseWithTLSIfNeeded
         * means it is never built outside API 16 to 19.
         */
        private val tls12Client: OkHttpClient by lazy { enableTls2IfNeeded(OkHttpClient.Builder()).build() }

        /**
         * On the Android versions where TLS 1.2 is off by default, the builder gets a socket factory
         * that turns it on and a connection spec limited to TLS 1.2; otherwise it is returned as it is.
         */
        @JvmStatic
        fun enableTls2IfNeeded(builder: OkHttpClient.Builder): OkHttpClient.Builder {
            if (isTls12OffByDefault) {
                val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                // A null keystore makes the factory use the system's default trusted certificates.
                trustManagerFactory.init(null as KeyStore?)
                // first throws NoSuchElementException when no X509TrustManager exists; the same
                // manager is given to both the SSL context and OkHttp.
                val trustManager = trustManagerFactory.trustManagers.first { it is X509TrustManager } as X509TrustManager
                val sslContext = SSLContext.getInstance(TLS_V1_2)
                sslContext.init(null, arrayOf(trustManager), null)
                builder.sslSocketFactory(TLS1Point2SocketFactory(sslContext.socketFactory), trustManager)
                val tls12Spec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2)
                    .build()
                // Replaces OkHttp's default spec list; COMPATIBLE_TLS stays as a fallback and
                // CLEARTEXT keeps http URLs allowed.
                builder.connectionSpecs(listOf(tls12Spec, ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT))
            }
            return builder
        }

        /**
         * For a WebView on the versions where TLS 1.2 is off by default, loads [url] through a
         * TLS 1.2 client and hands the response to the WebView; otherwise returns null and the WebView
         * loads it itself.
         */
        @JvmStatic
        fun getWebResourceResponseWithTLSIfNeeded(url: String): WebResourceResponse? {
            if (!isTls12OffByDefault) {
                return null
            }
            return try {
                val response = tls12Client.newCall(Request.Builder().url(url).build()).execute()
                // The response is left open because the WebView reads the body stream later.
                val body = response.body ?: return null
                val contentType = body.contentType()
                // The MIME type drops parameters, so "text/html; charset=ISO-8859-1" gives
                // "text/html" with encoding "ISO-8859-1"; with no Content-Type, text/html and
                // UTF-8 are used.
                WebResourceResponse(
                    contentType?.let { "${it.type}/${it.subtype}" } ?: "text/html",
                    contentType?.charset()?.name() ?: "UTF-8",
                    body.byteStream()
                )
            } catch (e: Exception) {
                // Any failure, including an unparsable URL, returns null so the WebView loads the
                // URL itself.
                null
            }
        }
    }
}
