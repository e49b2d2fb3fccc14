package fullydrawn

import androidx.activity.FullyDrawnReporter
import androidx.compose.runtime.snapshots.SnapshotStateObserver

/**
 * Helper class for managing the decision when the child contents are done drawing.
 *
 * A user passes a [Function0] that returns a `Boolean`. When this function creates
 * snapshot state objects when invoked, those objects are also observed. When these
 * state objects change, the [Function0] will be re-invoked. If the function returns
 * [true] at either of these times, then call [FullyDrawnReporter.removeReporter].
 */
class FullyDrawnObserver(
    val reporter: FullyDrawnReporter,
    val predicate: Function0<Boolean>
) : Function0<Unit> {
    /**
     * Commands run at once on the calling thread.
     */
    val observer: SnapshotStateObserver = SnapshotStateObserver(CommandInvoker.instance)
    val observerCallback = ObserveReporterFunction(this)

    init {
        observer.start()
        // The listener is added first, so invoke() stops observing whenever a report is made.
        reporter.addOnReportDrawnListener(this)
        // If already reported, nothing is added or observed.
        if (!reporter.isFullyDrawnReported) {
            reporter.addReporter()
            observeReporter(predicate)
        }
    }

    override fun invoke() {
        observer.clear()
        observer.stop()
    }

    /**
     * Records the state read by function0. When that state changes, the callback reruns this.
     */
    private fun observeReporter(
        function0: Function0<Boolean>
    ) {
        val readState = ReadStateCapture(function0)
        observer.observeReads(function0, observerCallback, readState)
        // Once the predicate returns true, the reporter is removed and observation stops, so there
        // are no more reruns.
        if (readState.flag) {
            observer.clear(predicate)
            // Skipped if the report was already made.
            if (!reporter.isFullyDrawnReported) {
                reporter.removeReporter()
            }
            observer.clear()
            observer.stop()
        }
    }

    class ObserveReporterFunction(
        private val owner: FullyDrawnObserver
    ) : Function1<Function0<Boolean>, Unit> {
        override fun invoke(function0: Function0<Boolean>) {
            owner.observeReporter(function0)
        }
    }

    class CommandInvoker : Function1<Function0<Unit>, Unit> {
        override fun invoke(function0: Function0<Unit>) {
            function0()
        }
        companion object {
            val instance = CommandInvoker()
        }
    }
}
