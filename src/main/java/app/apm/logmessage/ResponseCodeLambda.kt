/*
 * Fills a template by replacing every "$code" with the network log's response code, converted to
 * text through toString.
 */
package app.apm.logmessage

import com.instabug.apm.networkinterception.APMNetworkLogWrapper

/**
 * see [String.replace]
 */
class ResponseCodeLambda(
    private val networkLog: APMNetworkLogWrapper
) : (String) -> String {
    override fun invoke(value: String): String = value.replace("\$code",
        networkLog.responseCode.toString())
}
