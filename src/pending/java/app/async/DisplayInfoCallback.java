/*
 * Listens for telephony display-info changes and reduces the override network type to one of two
 * codes, which it passes with the observer to NetworkTypeObserver.a.
 */
package app.async;

import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;

import com.google.android.exoplayer2.util.NetworkTypeObserver;

public final class DisplayInfoCallback extends TelephonyCallback implements TelephonyCallback.DisplayInfoListener {
    public final NetworkTypeObserver networkObserver;

    public DisplayInfoCallback(NetworkTypeObserver networkObserver) {
        this.networkObserver = networkObserver;
    }



    @Override // android.telephony.TelephonyCallback.DisplayInfoListener
    public final void onDisplayInfoChanged(TelephonyDisplayInfo telephonyDisplayInfo) {
        int overrideNetworkType = telephonyDisplayInfo.getOverrideNetworkType();
        // Override types 3, 4 and 5 select code 10. Any other value, including 0, selects 5.
        boolean z = overrideNetworkType == 3 || overrideNetworkType == 4 || overrideNetworkType == 5;
        // This is called on every change, even if the chosen code is the same as last time.
        NetworkTypeObserver.a(this.networkObserver, z ? 10 : 5);
    }
}
