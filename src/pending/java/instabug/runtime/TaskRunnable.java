package instabug.runtime;

import android.content.Context;

import com.instabug.library.Instabug;
import com.instabug.library.core.InstabugCore;
import com.instabug.library.core.eventbus.coreeventbus.IBGCoreEventSubscriber;
import com.instabug.library.internal.storage.DiskUtils;
import com.instabug.library.invocation.InvocationManager;
import com.instabug.library.util.FileUtils;
import com.instabug.library.util.InstabugSDKLogger;

import java.io.File;

/**
 * Runs the task selected by {@code taskId} on {@code taskTarget}.
 */
public final class TaskRunnable implements Runnable {
    /**
     * 0 selects cleaning of report files, 1 selects resuming the SDK, and any other value selects
     * the UI trace repository call.
     */
    public final int taskId;
    /**
     * Cast in run to the type its id needs: InstabugDelegate for id 1, unused for 0 and others.
     */
    public final Object taskTarget;
    public TaskRunnable(Object obj, int i) {
        this.taskId = i;
        this.taskTarget = obj;
    }


    @Override // java.lang.Runnable
    public final void run() {
        int taskId = this.taskId;
        final Object taskTarget = this.taskTarget;
        switch (taskId) {
            case 0:
                // Without an application context nothing runs and the encryptor flag stays set, so
                // the cleanup can run again later.
                if (Instabug.getApplicationContext() != null) {
                    for (File file : com.instabug.library.util.DiskUtils.listFilesInDirectory(DiskUtils.getInstabugDirectory(Instabug.getApplicationContext()))) {
                        String filePath = file.getPath();
                        // Only files that FileUtils links to bug or crash reports are deleted. The
                        // delete result is not checked.
                        if (FileUtils.isFileRelatedToBugOrCrashReport(filePath)) {
                            file.delete();
                        }
                    }
                    // Cleared after the loop, so a throw during deletion leaves the flag set.
                    InstabugCore.setFirstRunAfterEncryptorUpdate(false);
                }
                return;
            case 1:
                try {
                    if (Instabug.getApplicationContext() != null) {
                        Context context = Instabug.getApplicationContext();
                        if (context != null) {
                            com.instabug.library.q_2.c().g(context);
                        }
                        com.instabug.library.core.plugin.c_2.b(Instabug.getApplicationContext());
                        com.instabug.library.sessionprofiler.e_2.a().c();
                        ((InstabugDelegate) taskTarget).resumeComponents();
                        InstabugDelegate delegate = (InstabugDelegate) taskTarget;
                        // Subscribes only once per delegate. The stored disposable keeps repeated
                        // resumes from adding duplicate subscribers.
                        if (delegate.coreEventsDisposable == null) {
                            delegate.coreEventsDisposable = IBGCoreEventSubscriber.subscribe(new CoreEventSubscriber(delegate));
                        }
                        // Network listener registration happens after the core event subscription.
                        com.instabug.library.networkv2.c_2.e(((InstabugDelegate) taskTarget).getNetworkListener());
                        InstabugSDKLogger.d("IBG-Core", "Starting Instabug SDK invocation listeners");
                        InvocationManager.getInstance().listen();
                    }
                    return;
                } catch (Exception e) {
                    InstabugSDKLogger.e("IBG-Core", "Something went wrong while Resuming Instabug SDK", e);
                    return;
                }
            default:
                com.instabug.apm.cache.handler.uitrace.c_2 uiTraceCacheRepo = com.instabug.apm.di.a_2.r0();
                // A null repository makes this a no-op.
                if (uiTraceCacheRepo != null) {
                    uiTraceCacheRepo.d();
                    return;
                }
                return;
        }
    }
}
