/*
 * Receives the Android service callbacks for zzt. Each one is logged with the component name, and
 * the real work is posted to the handler from zzc(): LinkDeathTask on connect and UnlinkDeathTask
 * on disconnect. All changes to the binding state therefore happen on that handler.
 */
package play.review.bridge;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.android.play.core.review.internal.zzt;

public final class ServiceConnectionImpl implements ServiceConnection {
    public final zzt manager;

    public ServiceConnectionImpl(zzt manager) {
        this.manager = manager;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        zzt manager = this.manager;
        manager.b.zzd("ServiceConnectionImpl.onServiceConnected(%s)", new Object[]{name});
        manager.zzc().post(new LinkDeathTask(this, service));
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        zzt manager = this.manager;
        manager.b.zzd("ServiceConnectionImpl.onServiceDisconnected(%s)", new Object[]{name});
        manager.zzc().post(new UnlinkDeathTask(this));
    }
}
