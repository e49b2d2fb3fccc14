package app.async;

import com.google.android.exoplayer2.util.NetworkTypeObserver;

/**
 * Forwards the network type to one listener. The type is read when the task runs, not when it is
 * created.
 */
public final class NetworkTypeNotifier implements Runnable {
    public final NetworkTypeObserver listener;
    public final NetworkTypeObserver.Listener networkObserver;

    public NetworkTypeNotifier(NetworkTypeObserver listener, NetworkTypeObserver.Listener networkObserver) {
        this.listener = listener;
        this.networkObserver = networkObserver;
    }


    @Override // java.lang.Runnable
    public final void run() {
        int networkType = this.listener.getNetworkType();
        this.networkObserver.onNetworkTypeChanged(networkType);
    }
}
