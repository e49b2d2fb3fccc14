/*
 * Maps an attachment to a pair of itself and q_2.a's result for the held q_2 and b_2, so the two
 * travel together.
 */
package app.terminations2

import com.instabug.library.model.Attachment
import com.instabug.terminations.model.b_2
import com.instabug.terminations.sync.q_2

class AttachmentPairMapper(
    private val syncManager: q_2,
    private val termination: b_2
) : (Attachment) -> Pair<Attachment, Any?> {
    override operator fun invoke(attachment: Attachment): Pair<Attachment, Any?> =
        attachment to q_2.a(syncManager, termination, attachment)
}
