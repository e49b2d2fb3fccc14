/*
 * Runs a foreground Android service that takes export jobs, each named by a state handler id in
 * its start intent, and either renders them itself or only watches exports that run elsewhere.
 * Jobs with a broadcast action are queued in a shared background list and rendered one after
 * another on a GL thread created on demand; when each one finishes, a result intent is broadcast
 * and the next job starts. Jobs without an action are tracked through their progress events until
 * they finish. Both kinds feed one notification whose progress is finished jobs plus the fractions
 * of running jobs, divided by all jobs started. When both lists are empty, the service stops
 * itself and releases the notification, GL thread, encoder and wake lock.
 */
package ly.img.android.pesdk.backend.operator.headless

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.os.PowerManager
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import app.tasks2.MiscTaskRunnable

import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock
import kotlin.math.roundToInt

import ly.img.android.IMGLY
import ly.img.android.headless.R
import ly.img.android.opengl.egl.GLThread
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.backend.model.state.manager.EventListenerInterface
import ly.img.android.pesdk.backend.model.state.manager.SettingsHolderInterface
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.RoxOperator
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation
import ly.img.android.pesdk.utils.SingletonReference
import ly.img.android.pesdk.utils.clamp

import runnables.GlContextRunnable

/**
 * Background service for headless rendering
 *
 * @suppress
 */
open class RenderService : Service(), Handler.Callback {

    /**
     * These members live in the companion object, so the job lists and their lock are shared by
     * every instance of the service.
     */
    companion object {
        private const val EXTRA_BROADCAST_ACTION = "BROADCAST_ACTION"
        private const val EXTRA_BROADCAST_PERMISSION = "BROADCAST_PERMISSION"
        private const val EXTRA_STATE_HANDLER_ID = "STATE_HANDLER_ID"

        /**
         * Milliseconds; updateProgress skips notification updates that come sooner than this after
         * the previous one.
         */
        private const val PROGRESS_UPDATE_INTERVAL = 500
        /**
         * Guards both job lists and totalJobsDone; totalJobsStarted is incremented outside it.
         */
        private val jobsLock: ReentrantReadWriteLock = ReentrantReadWriteLock()
        /**
         * Only the first entry is being rendered; the entries after it wait in arrival order.
         */
        private var backgroundJobs: MutableList<ExportJob> = mutableListOf()
        /**
         * These jobs are not rendered here; they stay listed until their EXPORT_FINISH event.
         */
        private var foregroundJobs: MutableList<ExportJob> = mutableListOf()

        /**
         * The same id is used by startForeground, progress updates and the final cancel.
         */
        @JvmField
        var NOTIFICATION_ID = 912371

        /**
         * Serves as both the channel id and the channel name.
         */
        @JvmField
        var EXPORT_SERVICE_NAME = "Export RenderService Channel"

        /**
         * Applied once in onCreate to the default builder, and the result becomes
         * notificationBuilder for every later update.
         */
        @JvmField
        var createNotification: (builder: NotificationCompat.Builder) -> NotificationCompat.Builder = { notification ->
            notification
        }

        /**
         * Receives overall progress in 0..1; the default shows it as a percentage, so 0.583
         * becomes 58. Setting this to null turns off progress updates.
         */
        @JvmField
        var updateNotification: ((notification: NotificationCompat.Builder, progress: Float) -> NotificationCompat.Builder)? = { builder, progress ->
            builder.setProgress(100, (progress * 100).roundToInt(), false)
        }
    }

    private lateinit var handler: Handler

    /**
     * The start id of the newest enqueued command; stopSelfResult only stops the service when this
     * is still the newest id.
     */
    private var latestStartID: Int? = null
    private lateinit var notificationManager: NotificationManagerCompat
    private lateinit var notificationBuilder: NotificationCompat.Builder
    private var latestProgressUpdate = 0L

    /**
     * Denominator of the overall progress; totalJobsDone below is the numerator.
     */
    private var totalJobsStarted = 0
    private var totalJobsDone = 0

    private val glInstance: SingletonReference<GLThread> = SingletonReference(
        { !it.willStayRunning() }
    ) {
        // Each new GL thread is started as soon as it is created.
        GLThread().apply {
            start()
        }
    }

    /**
     * A non-null broadcast action is what marks a job as a background job.
     */
    class ExportJob(stateHandler: StateHandler, broadcastAction: String?, val permission: String?) {
        val background: Boolean = broadcastAction != null
        /**
         * Background jobs work from a settings dump; foreground jobs acquire a reference to the
         * live handler, which is released on EXPORT_FINISH.
         */
        val settingsHolder: SettingsHolderInterface = when {
            background -> stateHandler.createSettingsListDump()
            else -> stateHandler.acquireReference()
        }

        /**
         * An empty string for foreground jobs, which never broadcast.
         */
        val action: String = broadcastAction ?: ""

        /**
         * For a dump this builds a new handler for headless output: it loads the source, sets the
         * preview to the full source size and switches saving to export mode.
         */
        val stateHandler by lazy {
            when (val holder = settingsHolder) {
                is StateHandler -> holder
                else -> StateHandler(IMGLY.appContext, holder as SettingsList).apply {
                    val loadState = this[LoadState::class]
                    loadState.loadSourceInfo()
                    this[EditorShowState::class].setPreviewSize(0, 0,
                        loadState.sourceSize.width,
                        loadState.sourceSize.height)
                    this[EditorSaveState::class].apply {
                        prepareOutputHeadless()
                        inExportMode = true
                    }
                }
            }
        }

        /**
         * This is not lazy, so building a job also builds its state handler.
         */
        val progressState: ProgressState = stateHandler[ProgressState::class]
    }

    /**
     * Bundles one background job's state for the export step; the whole object goes to
     * GlContextRunnable, and the callback leads to notifyBackgroundExportDone.
     */
    inner class BackgroundExportRunner(
        val job: ExportJob,
        val callback: EditorSaveState.OnResultSaved
    ) {
        val saveState: EditorSaveState = job.stateHandler[EditorSaveState::class]
        val loadSettings: LoadSettings = job.stateHandler[LoadSettings::class]
        val progress: ProgressState = job.progressState
        val exportStep: MiscTaskRunnable = MiscTaskRunnable(this, 5)
        var operator: RoxOperator? = null
    }

    /**
     * The lambda is sent as the message object, and handleMessage runs it on the handler's thread;
     * if the message is refused, the failure is only logged.
     */
    fun executeFromServiceThread(method: () -> Unit) {
        if (!handler.sendMessage(Message.obtain(handler, 0, 0, 0, method))) {
            Log.w("RenderService", "Message lost")
        }
    }

    private fun handleForegroundJob(job: ExportJob) {
        if (job.background) throw IllegalStateException("registerForegroundJob needs a ForegroundJob")

        // On progress events this keeps the device awake and refreshes the notification. On finish
        // it unregisters, removes the job, counts it, releases the handler reference, and only
        // then tries to shut down.
        val exportProgressListener = object : EventListenerInterface {
            override fun onStateChangeEvent(event: String) {
                when (event) {
                    "ProgressState.EXPORT_PROGRESS" -> {
                        keepDeviceAwake()
                        updateProgress()
                    }
                    "ProgressState.EXPORT_FINISH" -> {
                        job.stateHandler[ProgressState::class].removeCallback(this)
                        jobsLock.writeLock().withLock {
                            foregroundJobs.remove(job)
                            totalJobsDone++
                        }
                        job.stateHandler.release()

                        handleServiceShutdown()
                    }
                }
            }
        }

        job.progressState.addCallback(exportProgressListener)
    }

    /**
     * Stops only when both lists are empty. If a newer start id has arrived, stopSelfResult
     * returns false and nothing is released.
     */
    private fun handleServiceShutdown() {
        val lock = jobsLock.readLock()
        val latestId = lock.withLock {
            if (backgroundJobs.isEmpty() && foregroundJobs.isEmpty()) {
                latestStartID
            } else {
                null
            }
        }

        if (latestId != null && stopSelfResult(latestId)) {
            // Shows an indeterminate bar; stopForeground(false) keeps the notification until the
            // cancel below removes it.
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.setProgress(1, 1, true).build())

            stopForeground(false)
            notificationManager.cancel(NOTIFICATION_ID)
            // Balances acquireBackgroundEncoding from onCreate.
            RoxSaveOperation.releaseBackgroundEncoding()
            glInstance.destroy { it.terminateAsync() }
            releaseWakeLock()
        }
    }

    @SuppressLint("wakelock")
    fun keepDeviceAwake() {
        // The wake lock is reference counted, so releasing the previous hold after acquiring keeps
        // the count at one while renewing the 10-second timeout.
        val wasHeld = wakeLock.isHeld
        wakeLock.acquire(10_000)
        if (wasHeld) wakeLock.release()
    }

    /**
     * Broadcasts EXPORT_DONE with source, output, product and a settings dump, under the job's
     * action and permission. It then releases the handler and dequeues the job.
     */
    private fun notifyBackgroundExportDone(job: ExportJob) {
        if (!job.background) throw IllegalStateException("notifyExportDone needs a BackgroundJob")

        val stateHandler = job.stateHandler
        val inputPath = stateHandler.getSettingsModel(LoadSettings::class.java).source
        val outputPath = stateHandler.getStateModel(EditorSaveState::class.java).outputUri

        val resultIntent = EditorSDKResult.Builder(EditorSDKResult.Status.EXPORT_DONE).apply {
            sourceUri = inputPath
            resultUri = outputPath
            product = stateHandler.product
            settingsList = stateHandler.createSettingsListDump()
        }.intent.apply {
            action = job.action
            sendBroadcast(this, job.permission)
        }

        stateHandler.release()

        val lock = jobsLock.readLock()
        // A read lock cannot be upgraded: calling writeLock().lock() while holding read holds
        // would block forever. So this thread's read holds are dropped first, unless it already
        // holds the write lock. With two read holds, it unlocks twice, takes the write lock, then
        // relocks twice.
        val readHoldCount = if (jobsLock.writeHoldCount == 0) jobsLock.readHoldCount else 0
        repeat(readHoldCount) { lock.unlock() }

        val jobLock = jobsLock.writeLock()
        jobLock.lock()

        val next = try {
            backgroundJobs.remove(job)
            totalJobsDone++
            backgroundJobs.firstOrNull()
        } finally {
            // Reacquiring read holds while the write lock is held is an allowed downgrade, so they
            // are restored before the write lock is released.
            repeat(readHoldCount) { lock.lock() }
            jobLock.unlock()
        }

        // The new head of the queue is started here, which chains background jobs one after
        // another.
        if (next != null) {
            startBackgroundExport(next)
        } else {
            handleServiceShutdown()
        }
    }

    /**
     * Broadcasts EXPORT_STARTED with the product, source and a settings dump, after marking the
     * save state as exporting in the background.
     */
    fun notifyBackgroundExportStarted(job: ExportJob) {
        if (!job.background) throw IllegalStateException("notifyBackgroundExportStarted needs a BackgroundJob")

        val stateHandler = job.stateHandler
        val loadState = stateHandler.getSettingsModel(LoadSettings::class.java)

        val resultIntent = EditorSDKResult.Builder(EditorSDKResult.Status.EXPORT_STARTED).apply {
            product = stateHandler.product
            sourceUri = loadState.source
            settingsList = stateHandler.createSettingsListDump()
        }.intent.apply {
            action = job.action
            stateHandler[EditorSaveState::class].notifyExportStartedInBackground()
            sendBroadcast(this, job.permission)
        }
    }

    /**
     * Created on first use. Because the lock is reference counted, each acquire needs its own
     * release.
     */
    private val wakeLock by lazy {
        val powerService = getSystemService(Context.POWER_SERVICE) as PowerManager
        powerService.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "RenderService_" + System.currentTimeMillis()).apply {
            setReferenceCounted(true)
        }
    }

    @SuppressLint("wakelock")
    private fun releaseWakeLock() {
        // Releases a single hold, leaving any other holds in place.
        if (wakeLock.isHeld) {
            wakeLock.release()
        }
    }

    override fun onBind(intent: Intent?): Nothing? {
        return null
    }

    /**
     * Enters the foreground right away with an indeterminate bar, so the service keeps running
     * while jobs are queued.
     */
    override fun onCreate() {
        handler = Handler(this)
        notificationManager = NotificationManagerCompat.from(this)

        RoxSaveOperation.acquireBackgroundEncoding()

        val channel = NotificationChannel(EXPORT_SERVICE_NAME, EXPORT_SERVICE_NAME, NotificationManager.IMPORTANCE_LOW)

        val notificationManager = getSystemService(NotificationManager::class.java)
        notificationManager?.createNotificationChannel(channel)

        val builder = NotificationCompat.Builder(this, EXPORT_SERVICE_NAME)
            .setContentTitle(getString(R.string.imgly_export_title))
            .setProgress(100, 0, true)
            .setSmallIcon(R.drawable.imgly_headless_processing_icon)
            .setSound(null)

        notificationBuilder = createNotification(builder)

        startForeground(NOTIFICATION_ID, notificationBuilder.build())
    }

    /**
     * The save callback is the only link from a finished render back to the queue, through
     * notifyBackgroundExportDone.
     */
    private fun startBackgroundExport(job: ExportJob) {
        val callback = object : EditorSaveState.OnResultSaved {
            override fun resultSaved(stateHandler: StateHandler, inputPath: Uri?, outputPath: Uri?) {
                notifyBackgroundExportDone(job)
            }
        }

        val exportTask = BackgroundExportRunner(job, callback)

        runWithGlContext(GlContextRunnable(3, exportTask, this))
    }

    fun updateProgress() {
        val updateNotification = updateNotification ?: return
        val currentTimeMillis = System.currentTimeMillis()
        // Example: 1 job done, the head job at 0.5, one foreground job at 0.25 and 3 started gives
        // (1+0.5+0.25)/3 ≈ 0.583. A non-finite job progress counts as 0.
        if (currentTimeMillis - latestProgressUpdate > PROGRESS_UPDATE_INTERVAL) {
            latestProgressUpdate = currentTimeMillis

            val lock = jobsLock.readLock()

            val progress = lock.withLock {
                var progress = totalJobsDone.toFloat()

                fun getProgress(job: ExportJob): Float? {
                    return clamp(job.stateHandler[ProgressState::class].exportProgress, 0f, 1f)?.takeIf { it.isFinite() }
                }

                backgroundJobs.firstOrNull()?.let {
                    progress += getProgress(it) ?: 0f
                }

                foregroundJobs.forEach {
                    progress += getProgress(it) ?: 0f
                }

                progress / totalJobsStarted
            }

            notificationManager.notify(NOTIFICATION_ID, updateNotification(notificationBuilder, progress).build())
        }
    }

    override fun handleMessage(msg: Message): Boolean {
        // Returns true only when the message object is a function with no arguments, which is then
        // invoked.
        return (msg.obj as? (() -> Unit))?.apply {
            invoke()
        } != null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent means the system restarted this sticky service, so the head of the
        // background queue is started again.
        if (intent == null) {
            backgroundJobs.firstOrNull()?.let {
                startBackgroundExport(it)
            }

            return super.onStartCommand(intent, flags, startId)
        }

        val action = intent.getStringExtra(EXTRA_BROADCAST_ACTION)
        val permission = intent.getStringExtra(EXTRA_BROADCAST_PERMISSION)
        val handlerId = intent.getIntExtra(EXTRA_STATE_HANDLER_ID, -1)

        // An unknown handler id ends the command without queueing anything.
        val stateHandler = try {
            StateHandler.findById(handlerId)
        } catch (e: StateHandler.StateHandlerNotFoundException) {
            return super.onStartCommand(intent, flags, startId)
        }

        val job = ExportJob(stateHandler, action, permission)

        // Background jobs release the layer and mark the save state as exporting in the
        // background.
        if (job.background) {
            stateHandler[LayerListSettings::class].releaseLayer()

            stateHandler[EditorSaveState::class].notifyExportStartedInBackground()
        }

        totalJobsStarted++
        val lock = jobsLock.readLock()
        val readHoldCount = if (jobsLock.writeHoldCount == 0) jobsLock.readHoldCount else 0

        repeat(readHoldCount) { lock.unlock() }

        val jobLock = jobsLock.writeLock()
        jobLock.lock()

        val startNow = try {
            if (job.background) {
                backgroundJobs.add(job)
            } else {
                foregroundJobs.add(job)
            }
            latestStartID = startId
            // True only when this background job is alone in the queue, meaning nothing else is
            // rendering. The value is ignored for foreground jobs.
            backgroundJobs.size == 1
        } finally {
            repeat(readHoldCount) { lock.lock() }
            jobLock.unlock()
        }

        if (job.background) {
            if (startNow) startBackgroundExport(job)
        } else {
            handleForegroundJob(job)
        }

        // START_STICKY lets the system restart the service with a null intent.
        return Service.START_STICKY
    }

    fun runWithGlContext(runnable: Runnable) {
        // Accessing value creates and starts a GL thread when none exists, for example after
        // shutdown destroyed it; the runnable then runs on that thread.
        glInstance.value.queueEvent(runnable)
    }
}
