/*
 * Handles the result of deleting an attachment's file on disk. Success logs the attachment action
 * and failure logs the error, and both paths then post the same status value to DisplayStatus.
 */
package com.instabug.bug.utils

import com.instabug.bug.model.Attachment
import com.instabug.bug.testingreport.DisplayStatus
import com.instabug.library.internal.storage.operation.DiskOperationCallback
import com.instabug.library.util.InstabugSDKLogger

internal class AttachmentDeleteCallback(private val attachment: Attachment) :
    DiskOperationCallback<Boolean> {
    /**
     * Success always goes through onAttachmentDeleted, so a null or false result takes the same
     * path as true.
     */
    override fun onSuccess(result: Boolean?) {
        onAttachmentDeleted(result)
    }

    fun onAttachmentDeleted(isDeleted: Boolean?) {
        logAttachmentAction(attachment)

        DisplayStatus.post(1)
    }

    override fun onFailure(throwable: Throwable) {
        InstabugSDKLogger.e(
            "IBG-BR",
            "Deleting attachment file failed due to: " + throwable.message,
            throwable
        )

        DisplayStatus.post(1)
    }
}
