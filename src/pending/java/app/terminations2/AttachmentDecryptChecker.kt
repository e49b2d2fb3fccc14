/*
 * Adapts the static q_2.b into an attachment predicate by passing the held q_2 instance along with
 * each attachment.
 */
package app.terminations2

import com.instabug.library.model.Attachment
import com.instabug.terminations.sync.q_2

class AttachmentDecryptChecker(private val syncManager: q_2) : (Attachment) -> Boolean {
    // Bound reference to the syncer's decryptOrLog
    override operator fun invoke(attachment: Attachment): Boolean {
        return q_2.b(syncManager, attachment)
    }
}
