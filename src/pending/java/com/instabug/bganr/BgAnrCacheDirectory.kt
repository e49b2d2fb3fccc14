/*
 * Points the background ANR cache at the bg_anr folder inside the current session directory,
 * resolving that path through AnrDirectories.
 */
package com.instabug.bganr

import androidx.annotation.WorkerThread
import com.instabug.commons.caching.FileCacheDirectory
import com.instabug.commons.caching.SessionCacheDirectory
import java.io.File

internal class BgAnrCacheDirectory(private val parentDir: SessionCacheDirectory) : FileCacheDirectory {
    @WorkerThread
    override fun deleteFileDir() = super.deleteFileDir()

    override val fileDirectory: File?
        @WorkerThread
        get() = parentDir.currentSessionDirectory?.let { DEFAULT_DIRECTORIES.getBgAnrDirectory(it) }

    companion object {
        private val DEFAULT_DIRECTORIES = AnrDirectories()
    }
}
