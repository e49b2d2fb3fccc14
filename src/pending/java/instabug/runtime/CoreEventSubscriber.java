/*
 * Subscribes a delegate to SDK core events and branches on the event type. Network activation can
 * start token mapping sync and a render task. Logout posts a lifecycle task. Features fetched
 * during a running session applies customizations and runs a one-time handler. Every event is then
 * forwarded to the delegate's core event handler.
 */
package instabug.runtime;

import app.render.RenderLoopTask;
import app.tasks2.LifecycleTaskRunnable;

import com.instabug.library.Feature;
import com.instabug.library.core.InstabugCore;
import com.instabug.library.core.eventbus.coreeventbus.IBGSdkCoreEvent;
import com.instabug.library.core.eventbus.eventpublisher.Subscriber;
import com.instabug.library.tokenmapping.TokenMappingServiceLocator;
import com.instabug.library.util.threading.PoolProvider;

public final class CoreEventSubscriber implements Subscriber {
    public final InstabugDelegate owner;

    public CoreEventSubscriber(InstabugDelegate delegate) {
        this.owner = delegate;
    }



    @Override
    public final void onNewEvent(Object obj) {
        IBGSdkCoreEvent iBGSdkCoreEvent = (IBGSdkCoreEvent) obj;
        if (iBGSdkCoreEvent instanceof IBGSdkCoreEvent.NetworkActivated) {
            com.instabug.library.q_2.c();
            com.instabug.library.model.c_2 cachedSettings = com.instabug.library.q_2.d();
            // Work runs when there are no cached settings or when their d() returns true.
            if (cachedSettings == null || cachedSettings.d()) {
                this.owner.onNetworkActivated();
                InstabugDelegate delegate = this.owner;
                // Token mapping sync starts only when its configs report it enabled.
                if (TokenMappingServiceLocator.getTokenMappingConfigs().isTokenMappingEnabled()) {
                    TokenMappingServiceLocator.getTokenMappingSync().start();
                }
                if (InstabugCore.getRunningSession() != null) {
                    // The render task, with code 2, is posted to the IO pool only while a session
                    // is running.
                    PoolProvider.postIOTask(new RenderLoopTask(delegate, 2));
                }
            }
        } else if (iBGSdkCoreEvent instanceof IBGSdkCoreEvent.User.LoggedOut) {
            // Logout posts a lifecycle task with code 6 to the IO pool.
            PoolProvider.postIOTask(new LifecycleTaskRunnable(this.owner, 6));
        } else if ((iBGSdkCoreEvent instanceof IBGSdkCoreEvent.Features.Fetched) && InstabugCore.getRunningSession() != null) {
            if (com.instabug.library.q_2.c().b("VP_CUSTOMIZATION") == Feature.State.ENABLED) {
                com.instabug.library.customizations.b_2.a();
            }
            InstabugDelegate delegate = this.owner;
            // The flag is set only after featuresFetchedHandler.a(false) returns, so it runs once
            // per delegate. If it throws, the flag stays false.
            if (!delegate.featuresFetchedHandled) {
                delegate.featuresFetchedHandler.a(false);
                this.owner.featuresFetchedHandled = true;
            }
        }
        // This runs for every event, matched or not, after any branch above.
        this.owner.coreEventHandler.a(iBGSdkCoreEvent);
    }
}
