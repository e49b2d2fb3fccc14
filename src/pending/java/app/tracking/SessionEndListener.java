/*
 * On a(), posts a DispatchTask built with 1 to the IO pool and returns without waiting for it.
 */
package app.tracking;

import app.tasks.DispatchTask;

import com.instabug.library.tracking.j0_2;
import com.instabug.library.util.threading.PoolProvider;

public final class SessionEndListener implements j0_2 {
    @Override // com.instabug.library.tracking.j0_2
    public final void a() {
        PoolProvider.postIOTask(new DispatchTask(1));
    }
}
