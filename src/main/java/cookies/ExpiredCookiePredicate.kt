/*
 * Matches cookies whose expiry timestamp falls before the cutoff in milliseconds; a cookie with no
 * expiry never matches.
 */
package cookies

import io.ktor.http.Cookie

class ExpiredCookiePredicate(private val expiryTimeMillis: Long) : (Cookie) -> Boolean {

    override fun invoke(cookie: Cookie): Boolean {
        return (cookie.expires != null) && (cookie.expires!!.timestamp < expiryTimeMillis)
    }
}
