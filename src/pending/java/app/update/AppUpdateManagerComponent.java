/*
 * Builds a graph of providers for the Play Core app-update classes and returns an AppUpdateManager
 * from its last provider. Each provider is created with zzad.zzb, and later ones take earlier ones
 * as constructor arguments. The constructor therefore creates them in a fixed order, and zza()
 * only reads from the finished graph.
 */
package app.update;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.internal.zzad;
import com.google.android.play.core.appupdate.internal.zzaf;
import com.google.android.play.core.appupdate.zza;
import com.google.android.play.core.appupdate.zzd;
import com.google.android.play.core.appupdate.zzh;
import com.google.android.play.core.appupdate.zzj;
import com.google.android.play.core.appupdate.zzk;
import com.google.android.play.core.appupdate.zzs;
import com.google.android.play.core.appupdate.zzu;

public final class AppUpdateManagerComponent implements zza {
    public final zzaf playCoreProvider;
    public final zzaf appUpdateServiceProvider;
    public final zzaf appUpdateStateProvider;
    public final zzaf appUpdateControllerProvider;
    public final zzaf appUpdateManagerProvider;

    public AppUpdateManagerComponent(AppUpdateModule appUpdateModule) {
        /*
      Initialize in a dependency order
     */
        zzk appUpdateManagerModule = new zzk(appUpdateModule);
        this.playCoreProvider = zzad.zzb(new zzu(appUpdateManagerModule));
        this.appUpdateServiceProvider = zzad.zzb(new zzs(appUpdateManagerModule, playCoreProvider));
        this.appUpdateStateProvider = zzad.zzb(new zzd(appUpdateManagerModule));
        // Needs the service and state providers, so it must come after both of them.
        this.appUpdateControllerProvider = zzad.zzb(new zzh(appUpdateServiceProvider, appUpdateStateProvider, appUpdateManagerModule));
        // The final provider depends only on the controller provider.
        this.appUpdateManagerProvider = zzad.zzb(new zzj(appUpdateControllerProvider));
    }

    @Override
    public AppUpdateManager zza() {
        // Casts the provider's untyped result; any other type would throw ClassCastException.
        return (AppUpdateManager) appUpdateManagerProvider.zza();
    }
}
