/*
 * Tallies attachment uploads for one termination incident in a counter held by reference, so
 * outside holders see each increment; once the tally reaches the attachment count, the incident is
 * updated, stored and handed to the syncer.
 */
package com.instabug.terminations.sync

import com.instabug.commons.logging.logVerbose
import com.instabug.crash.utils.deleteAttachment
import com.instabug.library.internal.storage.AttachmentsUtility
import com.instabug.library.model.Attachment
import com.instabug.library.networkv2.request.Request
import com.instabug.terminations.di.TerminationsServiceLocator
import com.instabug.terminations.model.TerminationIncident
import kotlin.jvm.internal.Ref

/**
 * Callback to handle termination events attachments requests callbacks (succeeded/failed)
 */
internal class TerminationAttachmentsCallback(
    private val counter: Ref.IntRef,
    val termination: TerminationIncident,
    private val syncer: TerminationSyncer
) : Request.Callbacks<Attachment, Throwable> {

    override fun onSucceeded(result: Attachment?) {
        counter.element++
        result?.deleteAttachment("${termination.incidentId}")
        // Example: with 3 attachments, the first two successes return here (counter 1, 2) and the
        // third continues.
        if (counter.element < termination.attachments.size) return
        // All attachments are uploaded: update the incident's state, store it and sync the following one
        termination.status = 3
        TerminationsServiceLocator.cachingManager.update(termination)
        syncer.syncFollowingTermination(termination)
    }

    override fun onFailed(error: Throwable?) {
        logVerbose("Uploading terminations attachments failed")
        // Failure leaves the counter and status untouched, so the following termination is not
        // synced from here.
        AttachmentsUtility.encryptAttachments(termination.attachments)
    }
}
