/*
 * Turns a header name into one string, taking length and type from the outgoing content's
 * properties and other headers from its header map, with the constructor lookups consulted only
 * for User-Agent and the remaining headers.
 */
package app.httpcache

import io.ktor.client.engine.KTOR_DEFAULT_USER_AGENT
import io.ktor.http.HttpHeaders
import io.ktor.http.content.OutgoingContent
import io.ktor.util.InternalAPI

/**
 * Resolves a header value of the outgoing content, falling back to the given lookups.
 */
@OptIn(InternalAPI::class)
class ContentHeaderResolver(
        val content: OutgoingContent,
        val userAgentFallback: (String) -> String?,
        val headerValuesFallback: (String) -> List<String>?
) : (String) -> String {
    override fun invoke(header: String): String = when (header) {
        HttpHeaders.ContentLength -> {
            // A null length or type becomes an empty string.
            content.contentLength?.toString().orEmpty()
        }
        HttpHeaders.ContentType -> {
            content.contentType?.toString().orEmpty()
        }
        HttpHeaders.UserAgent -> {
            // Falls back to the lookup, then to the library's default user agent.
            content.headers[HttpHeaders.UserAgent]
                    ?: userAgentFallback(HttpHeaders.UserAgent)
                    ?: KTOR_DEFAULT_USER_AGENT
        }
        else -> {
            (content.headers.getAll(header)
                    ?: headerValuesFallback(header))
                    .orEmpty()
                    .joinToString(";")
        }
    }
}
