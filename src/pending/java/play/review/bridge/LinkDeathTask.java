/*
 * Posted by ServiceConnectionImpl.onServiceConnected. It stores the binder, wrapped by zze.zzb, in
 * m and registers j as its death recipient. Then it clears g and runs and removes every task
 * waiting in d. A RemoteException from linkToDeath is only logged, so the queued tasks still run.
 */
package play.review.bridge;

import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.play.core.review.internal.zze;
import com.google.android.play.core.review.internal.zzj;
import com.google.android.play.core.review.internal.zzt;

import java.util.ArrayList;

public final class LinkDeathTask extends zzj {
    public final IBinder binder;
    public final ServiceConnectionImpl connection;

    public LinkDeathTask(ServiceConnectionImpl connection, IBinder binder) {
        super();
        this.connection = connection;
        this.binder = binder;
    }

    @Override
    public final void zza() {
        this.connection.manager.m = zze.zzb(this.binder);
        zzt manager = this.connection.manager;
        manager.b.zzd("linkToDeath");
        try {
            manager.m.asBinder().linkToDeath(manager.j, 0);
        } catch (RemoteException e) {
            Object[] objArr = new Object[0];
            manager.b.zzc(e, "linkToDeath failed", objArr);
        }
        // Clearing g before the queue runs lets tasks that call BindServiceTask see m set and run
        // at once instead of queuing.
        manager.g = false;
        ArrayList<Runnable> arrayList = manager.d;
        // The size is taken before the loop, so a task added to d during the loop is past that
        // size and is removed by clear() without running.
        int size = arrayList.size();
        int i = 0;
        while (i < size) {
            Object obj = arrayList.get(i);
            i++;
            ((Runnable) obj).run();
        }
        manager.d.clear();
    }
}
