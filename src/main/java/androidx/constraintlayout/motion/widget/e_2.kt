@file:JvmName("e_2")

package androidx.constraintlayout.motion.widget

import android.os.Parcel
import com.google.android.gms.dynamic.IObjectWrapper
import kotlin.jvm.internal.Intrinsics

/**
 * Recycles the parcel after reading the binder, so the caller must not use it afterwards.
 */
fun a(parcel: Parcel): IObjectWrapper? =
    IObjectWrapper.Stub.asInterface(parcel.readStrongBinder()).also { parcel.recycle() }

fun b(str: String, str2: String, str3: String, str4: String, str5: String): String = StringBuilder(str).append(str2).append(str3).append(str4).append(str5).toString()

// Checks the receiver and the function against null under the given parameter names.
fun <T> Iterable<T>?.c(name: String, function: ((T) -> Any?)?, functionName: String): Iterator<T> {
    Intrinsics.checkNotNullParameter(this, name)
    Intrinsics.checkNotNullParameter(function, functionName)
    // The checks above throw on a null receiver, so this non-null assertion never fails.
    return this!!.iterator()
}

fun StringBuilder.d(str: String, str2: String, str3: String, str4: String) {
    append(str)
    append(str2)
    append(str3)
    append(str4)
}
