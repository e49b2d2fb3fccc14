package play.review.bridge;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.play.core.review.internal.zzi;
import com.google.android.play.core.review.internal.zzj;
import com.google.android.play.core.review.internal.zzt;
import com.google.android.play.core.review.internal.zzu;

import java.util.ArrayList;

/**
 * Runs nextTask now, queues it, or starts a bind, depending on the state kept in zzt. If g is set,
 * nextTask waits in d. If m is non-null and g is clear, it runs at once. Otherwise it is queued, a
 * new ServiceConnectionImpl goes into l, g is set, and bindService is called with h and flag value
 * 1. LinkDeathTask later drains d.
 */
public final class BindServiceTask extends zzj {
    public final zzt manager;
    public final zzj nextTask;

    public BindServiceTask(zzt manager, TaskCompletionSource taskCompletionSource, zzj nextTask) {
        super(taskCompletionSource);
        this.manager = manager;
        this.nextTask = nextTask;
    }

    @Override
    public final void zza() {
        zzt manager = this.manager;
        zzi logger = manager.b;
        // g is checked before m, so a bind in progress always queues the task, even if m is set.
        if ((manager.m != null) || manager.g) {
            if (manager.g) {
                logger.zzd("Waiting to bind to the service.");
                manager.d.add(this.nextTask);
                return;
            }
            this.nextTask.run();
            return;
        }
        logger.zzd("Initiate binding to the service.");
        manager.d.add(this.nextTask);
        ServiceConnectionImpl serviceConnectionImpl = new ServiceConnectionImpl(manager);
        manager.l = serviceConnectionImpl;
        // g is set before bindService, so tasks arriving in the meantime queue up instead of
        // starting a second bind.
        manager.g = true;
        if (manager.a.bindService(manager.h, serviceConnectionImpl, 1)) {
            return;
        }
        // When bindService returns false, g is reset so that a later task can try binding again.
        logger.zzd("Failed to bind to the service.");
        manager.g = false;
        ArrayList<zzj> arrayList = manager.d;
        int size = arrayList.size();
        int i = 0;
        // Each queued task, nextTask included, gets zzc with a new zzu, and then the queue is
        // emptied.
        while (i < size) {
            Object obj = arrayList.get(i);
            i++;
            ((zzj) obj).zzc(new zzu());
        }
        arrayList.clear();
    }
}
