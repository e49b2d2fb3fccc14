/*
 * Wraps a headers builder's all-values lookup as a plain function of the header name.
 */
package app.httpcache

import io.ktor.http.HeadersBuilder

/**
 * Function reference to [HeadersBuilder.getAll].
 */
class HeadersBuilderGetAllFunction(
        private val builder: HeadersBuilder
) : (String) -> List<String>? {
    override fun invoke(name: String): List<String>? = builder.getAll(name)
}
