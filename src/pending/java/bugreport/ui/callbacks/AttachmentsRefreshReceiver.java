/*
 * Broadcast receiver that logs each broadcast it receives and then calls k() on the g0_2 reached
 * through the fragment; the intent's contents are never read.
 */
package bugreport.ui.callbacks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.instabug.bug.view.reporting.g0_2;
import com.instabug.bug.view.reporting.x_2;
import com.instabug.library.util.InstabugSDKLogger;

/**
 * A {@link BroadcastReceiver} that refreshes the attachments when it receives a broadcast.
 */
public final class AttachmentsRefreshReceiver extends BroadcastReceiver {

    public final x_2 fragment;

    public AttachmentsRefreshReceiver(x_2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        InstabugSDKLogger.v("IBG-BR", "Refreshing Attachments");
        // The call is skipped when the fragment has no activity or x_2.g0 returns null, so in that
        // case a broadcast only produces the log line.
        if (fragment.getActivity_2() != null && x_2.g0(fragment) != null) {
            ((g0_2) x_2.h0(fragment)).k();
        }
    }
}
