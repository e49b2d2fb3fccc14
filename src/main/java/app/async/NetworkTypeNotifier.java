/*
 * When run, reads the observer's current network type and hands it to the single listener, so both
 * happen on whichever thread executes this runnable.
 */
package app.async;

import com.google.android.exoplayer2.util.NetworkTypeObserver;

public final class NetworkTypeNotifier implements Runnable {
    public final NetworkTypeObserver observer;
    public final NetworkTypeObserver.Listener listener;

    public NetworkTypeNotifier(NetworkTypeObserver observer, NetworkTypeObserver.Listener listener) {
        this.observer = observer;
        this.listener = listener;
    }


    @Override // java.lang.Runnable
    public final void run() {
        // The type is read at run time, not at construction, so a delayed run reports the latest
        // value.
        int networkType = this.observer.getNetworkType();
        this.listener.onNetworkTypeChanged(networkType);
    }
}
