/*
 * Moves background ANRs recorded in earlier sessions into the ANR incident cache, tracking
 * progress through renamed trace files in each session directory. migrate first creates a baseline
 * file for the current session. It then reads each old session's start time, marks sessions
 * without one as migrated, and walks the rest from newest to oldest. Each session is validated
 * against exit info from before the next newer session began, and its baseline is renamed to
 * trace-vld.txt or trace-mig.txt. A validated trace is then built into an AnrIncident, stored and
 * renamed to trace-mig.txt. All old session directory names are reported as processed, whether or
 * not migration succeeds.
 */
package com.instabug.bganr

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.annotation.WorkerThread
import com.instabug.anr.cache.AnrIncidentCache
import com.instabug.anr.model.AnrIncident
import com.instabug.anr.model.AnrIncidentBuilder
import com.instabug.commons.ExitInfoExtractor
import com.instabug.commons.IncidentChecks
import com.instabug.commons.caching.SessionCacheDirectory
import com.instabug.commons.caching.SessionFileFinder
import com.instabug.commons.caching.getOldSpanDir
import com.instabug.commons.logging.getOrLogError
import com.instabug.commons.logging.logVerbose
import com.instabug.commons.logging.runOrLog
import com.instabug.commons.models.IncidentMetadata
import com.instabug.commons.snapshot.StateSnapshotCaptor
import com.instabug.commons.snapshot.rename
import com.instabug.library.SpansCacheDirectory
import com.instabug.library.model.State
import java.io.File
import java.io.FileInputStream
import java.io.ObjectInputStream

@RequiresApi(Build.VERSION_CODES.R)
internal class BgAnrMigrator(
    private val crashesCacheDir: SessionCacheDirectory,
    private val exitInfoExtractor: ExitInfoExtractor,
    private val reproScreenshotsDir: SpansCacheDirectory,
) : AnrMigrator {

    @WorkerThread
    override fun migrate(ctx: Context): MigrationResult {
        // Read outside runCatching so that both the success result and the fallback result list
        // the same directories.
        val sessions = crashesCacheDir.oldSessionsDirectories
        return runCatching {
            // 1. Create a baseline file for the current session
            crashesCacheDir
                .currentSessionDirectory
                .also { logVerbose("BG ANRs-> Current session id: ${it?.name}") }
                ?.run {
                    runCatching {
                        logVerbose("BG ANRs-> Creating baseline file for session $name")
                        DEFAULT_DIRECTORIES.createBaselineFile(this)
                    }.runOrLog("BG ANRs-> Couldn't create baseline file for current session.")
                }

            // 2. Extract sessions that have startTimes and migrate them
            var sessionStartTime = Long.MAX_VALUE

            // Timeless sessions are renamed before being filtered out. sortedByDescending buffers
            // every session first, then each one flows through the remaining steps in turn:
            // validation uses the newer session's start time as its upper bound before
            // sessionStartTime is updated. With start times 300, 200 and 100, the bounds are
            // Long.MAX_VALUE, 300 and 200.
            val migratedSessions = sessions
                .asSequence()
                .map { extractSessionStartTime(it) }
                .onEach { it.markTimelessAsMigrated() }
                .filterNot { it.second == null }
                .sortedByDescending { it.second }
                .onEach { logVerbose("BG ANRs-> Session ${it.first.name} start time: ${it.second}") }
                .onEach { validateSession(ctx, it, sessionStartTime) }
                .onEach { (_, startTime) -> startTime?.let { sessionStartTime = it } }
                .mapNotNull { migrateSession(ctx, it.first) }
                .toList()

            MigrationResult(
                data = migratedSessions,
                processedDirNames = sessions.map { it.name },
            )
        }.getOrLogError(
            MigrationResult(
                data = emptyList(),
                processedDirNames = sessions.map { it.name }
            ),
            "Failed to migrate Background ANRs",
            false
        )
    }

    /**
     * Acts only on sessions with no start time; their baseline file, if one is found, is renamed
     * to trace-mig.txt.
     */
    private fun Pair<File, Long?>.markTimelessAsMigrated() {
        runCatching {
            val file = this.first
            // skip handling sessions with timestamps
            if (this.second != null) {
                // Because runCatching is inline, this return leaves markTimelessAsMigrated
                // entirely.
                return
            }
            // Rename BL file
            DEFAULT_DIRECTORIES.findBaselineFile(file)?.run {
                rename("trace-mig.txt")
            }
            logVerbose("BG ANRs-> Session ${file.name} marked as migrated (no start time available)")
        }.runOrLog("BG ANRs-> Couldn't mark timeless session as migrated")
    }

    private fun validateSession(
        context: Context,
        dirInfoPair: Pair<File, Long?>,
        sessionStartTime: Long,
    ) {
        val (file, startTime) = dirInfoPair
        // A session with no baseline file, or whose lookup throws, is left untouched.
        val baseLineFile = runCatching { DEFAULT_DIRECTORIES.findBaselineFile(file) }
            .getOrLogError(null, "BG ANRs-> Error while searching for baseline file")
            ?: return
        // Fetch reasonable info for incidents
        runCatching {
            // Timeless sessions were filtered out before this point, so startTime is set here; a
            // null would throw into runCatching and take the failure path.
            val requiredStartTime = requireNotNull(startTime)
            val info = exitInfoExtractor
                .extract(context, requiredStartTime)
                .reasonableInfo
            logVerbose("BG ANRs-> Reasonable Info for session ${file.name} $info")
            // Pick the prominent one.
            val prominentInfo = info.lastOrNull { it.timestamp < sessionStartTime }
            logVerbose("BG ANRs-> Prominent info for session ${file.name} $prominentInfo")
            // Rename BL file as:
            //   `trace-vld.txt` (validated) if incident matches files
            //   `trace-mig.txt` (not validated) if incident doesn't match files
            prominentInfo
                ?.takeIf { IncidentChecks.isRelevant(it) }
                ?.takeIf { !IncidentChecks.isExcluded(it) }
                ?.takeIf {
                    // If the check hands over a trace stream, the lambda copies it into the
                    // baseline file, overwriting its contents.
                    IncidentChecks.matches(it) { traceStream ->
                        baseLineFile.outputStream().use { out -> traceStream.copyTo(out) }
                    }
                }
                ?.also {
                    logVerbose("BG ANRs-> An incident detected for session ${file.name}")
                    // Only an incident that is relevant, not excluded and matching gets the
                    // validated name.
                    baseLineFile.rename("trace-vld.txt")
                }
                ?: run {
                    logVerbose("BG ANRs-> No incidents detected for session ${file.name}")
                    baseLineFile.rename("trace-mig.txt")
                }
        }.runOrLog("BG ANRs-> Couldn't validate session")
            .onFailure {
                // Just in case we failed to classify the session, just mark it as migrated.
                baseLineFile.rename("trace-mig.txt")
            }
    }

    /**
     * Returns null when no validated trace file is found, when the builder yields no incident, or
     * when any step throws. In the throwing case the trace file is still renamed to trace-mig.txt.
     */
    private fun migrateSession(context: Context, sessionDir: File): AnrIncident? {
        // Search for the validated trace file
        val validatedTraceFile = runCatching {
            DEFAULT_DIRECTORIES.findValidatedFile(sessionDir)
        }.getOrLogError(null, "BG ANRs-> Error while searching for validated trace file")
            ?: return null

        return runCatching {
            // Read the session state snapshot
            val state = readSessionState(sessionDir)
            // Get span files
            val screenshotsDir = state?.run { getOldSpanDir(reproScreenshotsDir, this) }
            // Migrate incident and store
            val incident = AnrIncidentBuilder()
                .build(
                    context,
                    FileInputStream(validatedTraceFile),
                    state,
                    IncidentMetadata.create(),
                    sessionDir.name,
                    screenshotsDir
                )
                ?.run {
                    // Runs only for a built incident: type 1 is set, the trace is renamed, and
                    // then the incident is stored. When building returns null, the validated file
                    // keeps its name.
                    setType(1)
                    validatedTraceFile.rename("trace-mig.txt")
                    AnrIncidentCache.store(this)
                    logVerbose("BG ANRs-> Session ${sessionDir.name} migrated")
                    this
                }
            incident
        }
            .onFailure {
                // Just in case we failed to migrate the session, just mark it as migrated.
                validatedTraceFile.rename("trace-mig.txt")
            }
            .getOrLogError(null, "BG ANRs-> Error while creating Anr incident.")
    }

    private fun extractSessionStartTime(dir: File): Pair<File, Long?> =
        runCatching {
            // The start time is parsed from the start-time file's name, e.g. "12345-sst" gives
            // 12345. A missing file or a non-numeric name gives null, which makes the session
            // timeless.
            dir to SessionFileFinder
                .findStartTimeFile(dir)
                ?.name?.removeSuffix("-sst")?.toLongOrNull()
        }.getOrLogError(dir to null, "BG ANRs-> Couldn't extract session start time")

    companion object {
        // Prefers the current snapshot file and falls back to the old one. The object is read with
        // Java serialization, and any read error or non-State object gives null.
        private fun readSessionState(sessionDir: File): State? {
            val stateFile = StateSnapshotCaptor.getSnapshotFile(sessionDir).takeIf { it.exists() }
                ?: StateSnapshotCaptor.getOldSnapshotFile(sessionDir).takeIf { it.exists() }
                ?: return null

            return runCatching {
                ObjectInputStream(FileInputStream(stateFile))
                    .use { ois -> ois.readObject() as? State }
            }.getOrNull()
        }
    }
}
