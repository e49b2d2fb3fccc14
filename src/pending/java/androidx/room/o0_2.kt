/*
 * Runs one of five tasks chosen by a, casting b to whatever type that case needs. A mismatched a
 * and b makes run throw ClassCastException. The cases forward a query callback, update a network
 * log model, save a non-fatal record, put an invocation manager to sleep, or react to a network
 * state change.
 */
package androidx.room

import android.content.Context
import android.net.ConnectivityManager
import com.instabug.apm.networkinterception.APMNetworkLogWrapper
import com.instabug.library.Instabug
import com.instabug.library.core.eventbus.coreeventbus.IBGCoreEventPublisher
import com.instabug.library.core.eventbus.coreeventbus.IBGSdkCoreEvent
import com.instabug.library.invocation.InvocationManager
import com.instabug.library.util.InstabugSDKLogger

class o0_2(
    val b: Any?,
    val a: Int
) : Runnable {
    override fun run() {
        when (a) {
            0 -> {
                val payload = b as p0_2
                payload.b.onQuery(payload.c, payload.d)
            }
            1 -> {
                val payload = b as APMNetworkLogWrapper
                val model = payload.a
                payload.c()

                val str = com.instabug.apm.util.connection.a_2.b()
                model.f(str)
                model.a(com.instabug.apm.util.connection.a_2.a())
                // A null or blank result from t() sets the flag to true.
                model.a(model.t()?.isBlank() ?: true)
            }
            2 -> {
                val payload = b as com.instabug.library.diagnostics.nonfatals.model.a_2
                // When g() returns null, the record is not saved and nothing is reported.
                com.instabug.library.diagnostics.nonfatals.di.a_2.g()?.saveNonFatal(payload)
            }
            3 -> {
                val payload = b as InvocationManager
                // sleep runs under the manager's monitor, so it is serialized with other code
                // synchronized on that manager.
                synchronized(payload) { payload.sleep() }
            }
            else -> {
                // Any a outside 0 to 3 lands here, and b may be null.
                val context = b as Context?
                com.instabug.library.networkv2.d.b
                InstabugSDKLogger.v("IBG-Core", "Network state changed")
                if (context != null) {
                    // The event is posted only when a connectivity service and an active network
                    // exist and the SDK is enabled.
                    val connectivityManager = context.getSystemService("connectivity") as ConnectivityManager?
                    if (connectivityManager != null && connectivityManager.activeNetworkInfo != null && Instabug.isEnabled()) {
                        com.instabug.library.q_2.c().a(context)
                        IBGCoreEventPublisher.post(IBGSdkCoreEvent.NetworkActivated)
                    }
                } else
                    InstabugSDKLogger.e("IBG-Core", "Context was null while checking for network info")
            }
        }
    }
}
