/*
 * Wraps a headers builder's single-value lookup as a plain function of the name.
 */
package app.httpcache

import io.ktor.http.HeadersBuilder

/**
 * Function reference to [HeadersBuilder.get].
 */
class HeadersBuilderGetFunction(
        private val builder: HeadersBuilder
) : (String) -> String? {
    override fun invoke(name: String): String? = builder[name]
}
