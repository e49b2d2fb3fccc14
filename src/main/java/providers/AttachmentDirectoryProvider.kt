/*
 * Supplies the attachment directory for a given context by delegating to AttachmentManager.
 */
package providers

import android.content.Context
import com.instabug.library.internal.storage.AttachmentManager

internal object AttachmentDirectoryProvider : (Context) -> Any? {
    override fun invoke(context: Context): Any? {
        return AttachmentManager.getAttachmentDirectory(context)
    }
}
