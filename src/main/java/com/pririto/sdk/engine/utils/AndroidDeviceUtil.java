/*
 * Static device helpers. One reads the network operator name from the telephony service through
 * the application context of the SDK's stored context, and the other tests whether the OS runs API
 * level Q, Android 10, or newer. Only the first needs a context, so only it can throw
 * MissingContextException.
 */
package com.pririto.sdk.engine.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.pririto.sdk.engine.PriritoInternal;
import com.pririto.sdk.exceptions.MissingContextException;

public final class AndroidDeviceUtil {
    public static String getCarrierName() throws MissingContextException {

        // Uses the application context. MissingContextException propagates from
        // PriritoInternal.getContext.
        Context ctxt = PriritoInternal.getContext().getApplicationContext();

        TelephonyManager telephonyManager = (TelephonyManager) ctxt.getSystemService(Context.TELEPHONY_SERVICE);

        return telephonyManager.getNetworkOperatorName();
    }

    public static boolean isDeviceUsingAndroid10OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
