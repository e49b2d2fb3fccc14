/*
 * Runs the pinner's certificate chain cleaner on a handshake's peer certificates for the address's
 * host name and returns the cleaned chain.
 */
package net.ralmero

import java.security.cert.Certificate
import okhttp3.Address
import okhttp3.CertificatePinner
import okhttp3.Handshake

class CertificateChainCleanerTask(
    private val pinner: CertificatePinner,
    private val handshake: Handshake,
    private val address: Address
) : Function0<List<Certificate>> {
    override fun invoke(): List<Certificate> {
        // The pinner must have a chain cleaner, or this throws.
        val cleaner = pinner.certificateChainCleaner!!
        return cleaner.clean(handshake.peerCertificates, address.url.host)
    }
}
