/*
 * Replaces every "$code" in a template with the network log's response code as text, like
 * ResponseCodeLambda.
 */
package app.apm.logmessage

import com.instabug.apm.networkinterception.APMNetworkLogWrapper

/**
 * see [String.replace]
 */
class StatusCodeLambda(
    private val networkLog: APMNetworkLogWrapper
) : (String) -> String {
    override fun invoke(value: String): String = value.replace("\$code",
        networkLog.responseCode.toString())
}
