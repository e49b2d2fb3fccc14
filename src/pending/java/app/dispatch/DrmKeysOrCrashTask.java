/*
 * Runnable that, depending on its kind code, either reports loaded DRM keys to a listener or
 * passes its stored objects to a static CrashPlugin method.
 */
package app.dispatch;

import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.instabug.crash.CrashPlugin;
import com.instabug.library.ReproConfigurations;

public final class DrmKeysOrCrashTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    /**
     * Only kind 0 is treated specially; every other value takes the default branch, and wrong
     * object types fail with ClassCastException at run time, not here.
     */
    public DrmKeysOrCrashTask(int kind, Object obj, Object obj2) {
        this.kind = kind;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void run() {
        // kind 0 reports loaded DRM keys; any other kind hands repro configurations to the crash plugin
        switch (this.kind) {
            case 0:
                DrmSessionEventListener.EventDispatcher dispatcher = (DrmSessionEventListener.EventDispatcher) this.target;
                ((DrmSessionEventListener) this.argument).onDrmKeysLoaded(dispatcher.windowIndex, dispatcher.mediaPeriodId);
                return;
            default:
                // The target is handed over as the plugin instance and the argument as its
                // configuration.
                CrashPlugin.a((CrashPlugin) this.target, (ReproConfigurations) this.argument);
                return;
        }
    }
}
