/*
 * Handler callback that flushes flags queued for each listener holder in one message.
 */
package app.async;

import android.os.Handler;
import android.os.Message;

import com.google.android.exoplayer2.util.FlagSet;
import com.google.android.exoplayer2.util.ListenerSet;

import java.util.Iterator;

public final class ListenerDispatchCallback implements Handler.Callback {
    public final ListenerSet listeners;

    public ListenerDispatchCallback(ListenerSet listeners) {
        this.listeners = listeners;
    }


    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message message) {
        ListenerSet listenerSet = this.listeners;
        Iterator it = listenerSet.d.iterator();
        while (it.hasNext()) {
            ListenerSet.a_2 holder = (ListenerSet.a_2) it.next();
            // A holder is flushed only when d is false and c is true. Its builder b is swapped for
            // a new one and c is cleared before invoking listenerSet.c, so events queued during
            // the call gather into the next batch.
            if (!holder.d && holder.c) {
                FlagSet set = holder.b.build();
                holder.b = new FlagSet.Builder();
                holder.c = false;
                Object obj = holder.a;
                listenerSet.c.invoke(obj, set);
            }
            // Stops early once message 0 is pending again, leaving the remaining holders for that
            // next message.
            if (listenerSet.b.hasMessages(0)) {
                break;
            }
        }
        return true;
    }
}
