/*
 * Wraps a read-only header map's single-value lookup as a plain function.
 */
package app.httpcache

import io.ktor.http.Headers

/**
 * Function reference to [Headers.get].
 */
class HeadersGetFunction(
        private val headers: Headers
) : (String) -> String? {
    override fun invoke(name: String): String? = headers[name]
}
