// Stand-in for Realm Kotlin's App Services exceptions (io.realm.kotlin.mongodb.exceptions).
package io.realm.kotlin.mongodb.exceptions

open class AppException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)

/**
 * Extends AppException directly here; in Realm Kotlin it derives from ServiceException.
 */
class ConnectionException(message: String, cause: Throwable? = null) : AppException(message, cause)

open class SyncException(message: String, cause: Throwable? = null) : AppException(message, cause)

class ClientResetRequiredException(message: String) : Throwable(message)
