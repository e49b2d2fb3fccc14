/*
 * Unbinds through the connection in l when m is non-null, then resets g, m and l. manager.a() runs
 * whether or not anything was bound.
 */
package play.review.bridge;

import com.google.android.play.core.review.internal.zzj;
import com.google.android.play.core.review.internal.zzt;

public final class UnbindServiceTask extends zzj {
    public final zzt manager;

    public UnbindServiceTask(zzt manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void zza() {
        zzt manager = this.manager;
        if (manager.m != null) {
            manager.b.zzd("Unbind from service.", new Object[0]);
            manager.a.unbindService(manager.l);
            manager.g = false;
            manager.m = null;
            manager.l = null;
        }
        manager.a();
    }
}
