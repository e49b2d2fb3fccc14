/*
 * On each crash-sent callback, queues a LifecycleTaskRunnable carrying the metadata on the IO pool
 * instead of doing the work on the calling thread.
 */
package com.instabug.commons.metadata

import com.instabug.crash.OnCrashSentCallback
import com.instabug.crash.models.CrashMetadata
import com.instabug.library.util.threading.PoolProvider
import app.tasks2.LifecycleTaskRunnable

internal object CrashSentHandler : OnCrashSentCallback {

    override fun onCrashSent(crashMetaData: CrashMetadata) {
        PoolProvider.postIOTask(
            LifecycleTaskRunnable(crashMetaData, 5)
        )
    }
}
