/*
 * Reads the peer certificates from a connection's TLS handshake and returns them typed as X509
 * certificates.
 */
package net.ralmero

import java.security.cert.X509Certificate
import okhttp3.internal.connection.RealConnection

class PeerX509CertificateList(private val connection: RealConnection) : Function0<List<X509Certificate>> {
    override fun invoke(): List<X509Certificate> {
        val handshake = connection.handshake()
        // The connection must already have a handshake, or this throws.
        val peerCertificates = handshake!!.peerCertificates
        // Every certificate must be X509, or the cast throws.
        return peerCertificates.map { certificate ->
            certificate as X509Certificate
        }
    }
}
