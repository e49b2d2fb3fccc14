/*
 * Wraps a read-only header map's all-values lookup as a plain function of the name.
 */
package app.httpcache

import io.ktor.http.Headers

/**
 * Function reference to [Headers.getAll].
 */
class HeadersGetAllFunction(
        private val headers: Headers
) : (String) -> List<String>? {
    override fun invoke(name: String): List<String>? = headers.getAll(name)
}
