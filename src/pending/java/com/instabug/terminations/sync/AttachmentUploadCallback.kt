/*
 * Bridges one attachment's upload request to the termination-level callback, logging each outcome:
 * success passes on the attachment given at construction, and failure passes on the error.
 */
package com.instabug.terminations.sync

import com.instabug.commons.logging.logVerbose
import com.instabug.library.model.Attachment
import com.instabug.library.networkv2.RequestResponse
import com.instabug.library.networkv2.request.Request

/**
 * Callback to handle a termination attachment request callbacks (succeeded/failed)
 */
internal class AttachmentUploadCallback(
    private val terminationCallback: TerminationAttachmentsCallback,
    private val attachment: Attachment
) : Request.Callbacks<RequestResponse, Throwable> {

    override fun onSucceeded(result: RequestResponse?) {
        logVerbose("Uploading termination attachment succeeded")
        // The response is ignored; passing the stored attachment lets the receiver count it and
        // delete its file.
        terminationCallback.onSucceeded(attachment)
    }

    override fun onFailed(error: Throwable?) {
        logVerbose("Uploading termination attachment failed with error ${error?.message}")
        terminationCallback.onFailed(error)
    }
}
