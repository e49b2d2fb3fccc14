/*
 * Adapts the static q_2.a into an (Attachment) -> Boolean predicate by passing the held q_2
 * instance with each attachment.
 */
package app.terminations2

import com.instabug.library.model.Attachment
import com.instabug.terminations.sync.q_2

class AttachmentFileExistsChecker(private val syncManager: q_2) : (Attachment) -> Boolean {
    // Bound reference to the syncer's attachmentFileExistsOrLog
    override operator fun invoke(it: Attachment): Boolean {
        return q_2.a(syncManager, it)
    }
}
