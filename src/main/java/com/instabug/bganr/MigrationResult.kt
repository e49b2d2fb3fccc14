package com.instabug.bganr

/**
 * Holds the incidents and the sessions resulting from a BG ANR migration.
 */
internal data class MigrationResult(
    val incidents: List<*>,
    val migratedSessions: List<*>
)
