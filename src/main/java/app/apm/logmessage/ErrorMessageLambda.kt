/*
 * Replaces every "$error" in a template with the exception's text, or with the network log's error
 * message when no exception is given.
 */
package app.apm.logmessage

import com.instabug.apm.networkinterception.APMNetworkLogWrapper

/**
 * see [String.replace]
 */
class ErrorMessageLambda(
    private val error: Exception?,
    private val networkLog: APMNetworkLogWrapper
) : (String) -> String {
    override fun invoke(value: String): String = value.replace("\$error", error?.toString()
        ?: networkLog.errorMessage!!)
}
