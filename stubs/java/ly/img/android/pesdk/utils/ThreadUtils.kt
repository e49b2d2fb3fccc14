// Stand-in for the editor SDK's thread helpers (served nowhere): the main looper, one sequenced worker, no GL thread.
package ly.img.android.pesdk.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors
import ly.img.android.opengl.egl.GLThread

class ThreadUtils {
    /** Work that runs on the main thread. */
    abstract class MainThreadRunnable : Runnable {
        operator fun invoke() = runOnMainThread(this)
    }

    /** Work that runs on the worker, in the order it was queued. */
    abstract class SequencedThreadRunnable(val id: String) : Runnable {
        operator fun invoke() = worker.addTask(this)
    }

    /** Work that runs on the worker; a queued run of the same id that has not started is replaced. */
    abstract class ReplaceThreadRunnable(val id: String) : Runnable {
        operator fun invoke() = worker.replaceTask(id, this)
    }

    /** A single worker thread that runs tasks in order. */
    class Worker {
        private val executor = Executors.newSingleThreadExecutor { Thread(it, "ImglyWorker").apply { isDaemon = true } }
        private val pending = HashMap<String, Runnable>()

        fun addTask(task: Runnable) {
            executor.execute(task)
        }

        fun replaceTask(id: String, task: Runnable) {
            val first = synchronized(pending) { pending.put(id, task) == null }
            if (first) {
                executor.execute { synchronized(pending) { pending.remove(id) }?.run() }
            }
        }
    }

    companion object {
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

        @JvmStatic
        val worker: Worker = Worker()

        @JvmStatic
        fun thisIsUiThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

        @JvmStatic
        fun runOnMainThread(runnable: Runnable) {
            if (thisIsUiThread()) runnable.run() else mainHandler.post(runnable)
        }

        @JvmStatic
        fun postToMainThread(runnable: Runnable) {
            mainHandler.post(runnable)
        }

        @JvmStatic
        fun postToMainThread(block: () -> Unit) {
            mainHandler.post(block)
        }

        /** No GL render thread exists here. */
        @JvmStatic
        fun acquireGlRender() {
        }

        @JvmStatic
        fun saveReleaseGlRender() {
        }

        @JvmStatic
        fun getGlRenderIfExists(): GLThread? = null
    }
}
