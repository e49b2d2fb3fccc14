/*
 * Predicate over attachment-request pairs that is true only when the request is non-null; the
 * attachment is ignored.
 */
package app.terminations2

import com.instabug.library.model.Attachment
import com.instabug.library.networkv2.request.Request

object RequestPresenceFilter : (Pair<Attachment, Request?>) -> Boolean {
    override operator fun invoke(pair: Pair<Attachment, Request?>): Boolean = pair.second != null
}
