package com.instabug.apm.networkinterception.sanitization

import android.net.Uri
import com.instabug.apm.model.NetworkLog
import com.instabug.apm.sanitization.Sanitizer
import com.instabug.library.diagnostics.IBGDiagnostics

/**
 * A class to sanitize Url query parameters
 *
 * @param instabugDomains the list of instabug domains (includes both Instabug and APM domains) to target the Sanitization to
 * @param sanitizationQueries the list of query parameters name that needs to be sanitized
 **/
internal class UrlQuerySanitizer(
    private val instabugDomains: Set<String>,
    private val sanitizationQueries: Set<String>
) : Sanitizer<NetworkLog> {

    /**
     * Sanitizes the url query parameters in the given [NetworkLog]
     *
     * * The sanitization is only triggered for requests that are targeting [instabugDomains]
     *
     * @param item Request to be sanitized
     * @return the given [NetworkLog] with its url updated
     */
    override fun sanitize(item: NetworkLog): NetworkLog {
        return try {
            item.also {
                val url = it.getUrl()?.let(Uri::parse)
                // Hosts must match exactly, ignoring case, so subdomains of a listed domain are
                // left as they are. A URL with no host never matches.
                if (url != null && instabugDomains.any { domain -> url.host.equals(domain, ignoreCase = true) }) {
                    // sanitize request
                    it.setUrl(buildSanitizedUri(url).toString())
                }
            }
        } catch (e: Exception) {
            // Any parse or rebuild failure is reported here, and the log comes back unchanged
            // instead of the exception being thrown.
            IBGDiagnostics.reportNonFatal(
                e,
                "failed to parse string to uri: ${item.getUrl()}"
            )
            item
        }
    }

    /**
     * Returns a new version of [uri] that has exactly the same attributes as this Url except for its query.
     *
     * Query parameters named in [sanitizationQueries] are excluded, ignoring case
     */
    private fun buildSanitizedUri(uri: Uri): Uri = uri.buildUpon().clearQuery().apply {
        // Names are lowercased once here, so a keyword such as "Token" also removes "token" and
        // "TOKEN" parameters.
        val lowercaseSanitizationQueries = sanitizationQueries.map { it.lowercase() }
        // Each kept name is added back with only its first value, so "a=1&a=2" becomes "a=1".
        uri.queryParameterNames
            .asSequence()
            .filterNot { name -> name.lowercase() in lowercaseSanitizationQueries }
            .forEach { name -> appendQueryParameter(name, uri.getQueryParameter(name)) }
    }.build()
}
