/*
 * Repeats the worker's wait-for-notification step on whichever thread runs this task, and stops
 * when that step throws InterruptedException.
 */
package sse.update;

import io.split.android.client.service.sseclient.reactor.UpdateWorker;

public final class UpdateWorkerLoop implements Runnable {
    public final UpdateWorker worker;

    public UpdateWorkerLoop(UpdateWorker worker) {
        this.worker = worker;
    }

    @Override
    public final void run() {
        try {
            // There is no other exit. An unchecked exception also escapes and ends the run.
            while (true) {
                this.worker.onWaitForNotificationLoop();
            }
        } catch (InterruptedException unused) {
            // Interruption ends the notification loop
        }
    }
}
