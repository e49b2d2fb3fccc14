/*
 * Posted on service disconnect. It removes j as the binder's death recipient, then clears m and g
 * so the next BindServiceTask starts a fresh bind. m must be non-null when this runs.
 */
package play.review.bridge;

import com.google.android.play.core.review.internal.zzj;
import com.google.android.play.core.review.internal.zzt;

public final class UnlinkDeathTask extends zzj {
    public final ServiceConnectionImpl connection;

    public UnlinkDeathTask(ServiceConnectionImpl connection) {
        super();
        this.connection = connection;
    }

    @Override
    public final void zza() {
        zzt manager = this.connection.manager;
        manager.b.zzd("unlinkToDeath");
        manager.m.asBinder().unlinkToDeath(manager.j, 0);
        manager.m = null;
        manager.g = false;
    }
}
