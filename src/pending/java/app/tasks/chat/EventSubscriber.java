/*
 * Event-bus subscriber whose handling depends on kind. Kind 0 treats owner as q_2 and events as
 * core SDK events. Any other kind treats owner as f0_2 and events as activity lifecycle events.
 * Both casts throw ClassCastException if the owner or event does not match the kind.
 */
package app.tasks.chat;

import android.content.Context;

import com.instabug.chat.notification.q_2;
import com.instabug.library.Instabug;
import com.instabug.library.core.InstabugCore;
import com.instabug.library.core.eventbus.coreeventbus.IBGSdkCoreEvent;
import com.instabug.library.core.eventbus.eventpublisher.Subscriber;
import com.instabug.library.f0_2;
import com.instabug.library.tracking.ActivityLifeCycleEvent;
import com.instabug.library.tracking.s0_2;
import com.instabug.library.util.InstabugSDKLogger;
import com.instabug.library.util.threading.PoolProvider;

import instabug.runtime.SurveyTaskRunnable;

public final class EventSubscriber implements Subscriber {
    public final int kind;
    public final Object owner;

    public EventSubscriber(final Object owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onNewEvent(Object event) {
        switch (kind) {
            case 0:
                final q_2 handler = (q_2) owner;
                final IBGSdkCoreEvent event2 = (IBGSdkCoreEvent) event;
                boolean shouldClear = false;

                // A features update that leaves REPLIES disabled takes the same path as a logout
                // below. Other events leave the handler untouched.
                if (event2 instanceof IBGSdkCoreEvent.Features.Updated) {
                    final boolean isEnabled = InstabugCore.isFeatureEnabled(
                            "REPLIES"
                    );
                    if (!isEnabled) {
                        shouldClear = true;
                    }
                }
                if (event2 instanceof IBGSdkCoreEvent.User.LoggedOut || shouldClear) {
                    // Field e is cleared before b(false) is called on the same handler.
                    handler.e = null;
                    handler.b(false);
                }
                break;
            default:
                final f0_2 handler2 = (f0_2) owner;
                final ActivityLifeCycleEvent event3 = (ActivityLifeCycleEvent) event;

                // Only STOPPED is acted on. Other lifecycle events are ignored.
                if (event3 == ActivityLifeCycleEvent.STOPPED) {
                    final Context context = Instabug.getApplicationContext();
                    // Without an application context, g is skipped and only an error is logged.
                    if (context != null) {
                        com.instabug.library.q_2.c().g(context);
                    } else {
                        InstabugSDKLogger.e(
                                "IBG-Core", "unable to saveFeaturesToSharedPreferences due to null appContext");
                    }

                    // A SurveyTaskRunnable of kind 0 for the owner is queued on the IO pool only
                    // when s0_2's count is zero and h_2.a accepts the application context.
                    if (s0_2.b().getCount() == 0) {
                        if (Instabug.getApplicationContext() != null && com.instabug.library.internal.video.h_2.a(Instabug.getApplicationContext())) {
                            PoolProvider.postIOTask(new SurveyTaskRunnable(handler2, 0));
                        }
                    }
                }
                break;
        }
    }
}
