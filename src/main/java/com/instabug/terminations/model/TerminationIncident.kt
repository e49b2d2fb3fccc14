/*
 * Represents one app-termination incident, keyed by its metadata and numeric id, with attachment
 * handling delegated to a BasicAttachmentsHolder. The device State is not held on creation:
 * loadState reads it from the stored uri, so uri must be set first, and clearState drops it again.
 */
package com.instabug.terminations.model

import android.content.Context
import android.net.Uri
import com.instabug.commons.AttachmentsHolder
import com.instabug.commons.BasicAttachmentsHolder
import com.instabug.commons.caching.DiskHelper
import com.instabug.commons.models.Incident
import com.instabug.commons.models.IncidentMetadata
import com.instabug.library.model.State

data class TerminationIncident(
    override val metadata: IncidentMetadata,
    val incidentId: Long,
) : Incident, AttachmentsHolder by BasicAttachmentsHolder() {
    fun loadState(context: Context) {
        state = State.getState(context, uri)
    }

    fun clearState() {
        state = null
    }

    var comment: String? = null
    var uri: Uri? = null
    var status: Int = 1
    var sessionId: String? = null
    var state: State? = null
        /**
         * The setter is private, so only loadState and clearState can change the state.
         */
        private set

    override val type: Incident.Type = Incident.Type.Termination

    /**
     * The directory is built from the type name and the incident id, so every incident gets its
     * own folder.
     */
    override fun getSavingDirOnDisk(ctx: Context) = DiskHelper.getIncidentSavingDirectory(ctx, type.name, incidentId.toString())

    override fun toString() = "Termination(metadata=$metadata, id=$incidentId)"
}
