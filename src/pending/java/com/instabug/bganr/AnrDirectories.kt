package com.instabug.bganr

import anr.processing.EntryFilter
import anr.processing.NestedEntryFilter
import anr.processing.NestedFileFilter
import java.io.File
import java.io.IOException

internal class AnrDirectories {
    /**
     * Retrieves the BG ANR trace file
     *
     * of the given session directory, creating it when missing
     *
     * @throws IOException if any file I/O errors occur
     */
    @Throws(IOException::class)
    fun getTraceFile(sessionDir: File): File {
        val bgAnrDirectory = getBgAnrDirectory(sessionDir)
        if (!bgAnrDirectory.exists()) {
            // If mkdirs fails, createNewFile below throws IOException because the parent directory
            // is missing.
            bgAnrDirectory.mkdirs()
        }

        val traceFile = File(bgAnrDirectory.absolutePath + File.separator + "trace-bl.txt")
        if (!traceFile.exists()) {
            traceFile.createNewFile()
        }
        return traceFile
    }

    /**
     * Only builds the path; nothing is created on disk, so the directory may not exist.
     */
    fun getBgAnrDirectory(sessionDir: File): File = File(sessionDir.absolutePath + File.separator + "bg_anr")

    /**
     * Finds the first entry file inside the given directory.
     */
    fun findFirstEntry(sessionDir: File): File? {
        // Null when the directory is missing or cannot be listed; listing order is not guaranteed,
        // so "first" is whatever the file system returns first.
        return sessionDir.listFiles(EntryFilter())?.firstOrNull()
    }

    /**
     * Finds the first nested file inside the first entry.
     *
     * @return the first nested file, or `null` if none is found.
     */
    fun findFirstNestedFile(sessionDir: File): File? {
        // Null when there is no first entry or it holds no matching file.
        return findFirstEntry(sessionDir)?.listFiles(NestedFileFilter())?.firstOrNull()
    }

    /**
     * Finds the first nested entry inside the first entry.
     *
     * @return the first nested entry, or `null` if none is found.
     */
    fun findFirstNestedEntry(sessionDir: File): File? {
        return findFirstEntry(sessionDir)?.listFiles(NestedEntryFilter())?.firstOrNull()
    }
}
