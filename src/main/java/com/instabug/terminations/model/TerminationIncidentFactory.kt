/*
 * Builds TerminationIncident objects. createIncident writes the captured State as JSON into the
 * incident's saving directory and keeps the returned uri. It then zips the screenshot file into a
 * visual-user-steps attachment and finally sets the session id. createIncidentWith does no disk
 * work and leaves every field to the caller's block.
 */
package com.instabug.terminations.model

import android.content.Context
import android.net.Uri
import com.instabug.commons.caching.DiskHelper
import com.instabug.commons.models.IncidentMetadata
import com.instabug.library.internal.storage.DiskUtils
import com.instabug.library.internal.storage.operation.WriteStateToFileDiskOperation
import com.instabug.library.model.Attachment
import com.instabug.library.model.State
import org.json.JSONException
import java.io.File
import java.io.IOException

object TerminationIncidentFactory {
    /**
     * These exceptions can come from serialising the state or from writing it to disk.
     */
    @Throws(IOException::class, JSONException::class)
    fun createIncident(
            context: Context?,
            incidentId: Long,
            sessionId: String,
            state: State?,
            screenshotAttachment: File?,
            metadata: IncidentMetadata = IncidentMetadata.Factory.create()
    ) = TerminationIncident(metadata, incidentId).apply {
        // The uri stays null when either context or state is missing, and nothing is written in
        // that case.
        uri = when {
            context == null || state == null -> null
            else -> DiskHelper.getIncidentStateFile(getSavingDirOnDisk(context), "app_termination_state").let { file ->
                DiskUtils.with(context)
                        .writeOperation(WriteStateToFileDiskOperation(file, state.toJson()))
                        .execute()
            }
        }

        // The attachment is added only when a screenshot file and a context are both present and
        // the zip path returned is non-null.
        screenshotAttachment?.let { file ->
            context?.let { ctx ->
                DiskHelper.getReproScreenshotsZipPath(ctx, this.incidentId.toString(), getSavingDirOnDisk(ctx), file).let { fileInfo ->
                    fileInfo.first?.let {
                        addAttachment(Uri.parse(it), Attachment.Type.VISUAL_USER_STEPS, fileInfo.second)
                    }
                }
            }
        }

        // The session id is set in every case, whatever the disk steps did.
        this.sessionId = sessionId
    }

    /**
     * The incident is built in memory only, and the block sets its fields.
     */
    fun createIncidentWith(
            incidentId: Long,
            metadata: IncidentMetadata,
            block: TerminationIncident.() -> Unit
    ) = TerminationIncident(metadata, incidentId).apply(block)
}
