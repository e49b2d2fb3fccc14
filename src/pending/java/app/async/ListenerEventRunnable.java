/*
 * Delivers one event to every holder in a copy-on-write set and marks each holder so a later flush
 * picks up the event id.
 */
package app.async;

import com.google.android.exoplayer2.util.ListenerSet;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ListenerEventRunnable implements Runnable {
    public final ListenerSet.Event event;
    public final CopyOnWriteArraySet listenerSet;
    public final int eventId;

    public ListenerEventRunnable(CopyOnWriteArraySet listenerSet, int eventId, ListenerSet.Event event) {
        this.listenerSet = listenerSet;
        this.eventId = eventId;
        this.event = event;
    }


    @Override // java.lang.Runnable
    public final void run() {
        // A CopyOnWriteArraySet iterator walks a snapshot, so holders added or removed during
        // delivery do not affect this pass.
        Iterator it = this.listenerSet.iterator();
        while (it.hasNext()) {
            ListenerSet.a_2 holder = (ListenerSet.a_2) it.next();
            if (!holder.d) {
                int i = this.eventId;
                // An id of -1 adds no flag, but c is still set and the event is still invoked.
                if (i != -1) {
                    holder.b.add(i);
                }
                holder.c = true;
                Object obj = holder.a;
                this.event.invoke(obj);
            }
        }
    }
}
