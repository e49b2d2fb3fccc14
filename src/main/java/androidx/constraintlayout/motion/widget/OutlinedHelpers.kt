/*
 * Small stateless helpers that read a binder-backed wrapper out of a Parcel, join strings, and
 * null-check an Iterable before iterating it; none of them calls another.
 */
@file:JvmName("OutlinedHelpers")

package androidx.constraintlayout.motion.widget

import android.os.Parcel
import com.google.android.gms.dynamic.IObjectWrapper
import kotlin.jvm.internal.Intrinsics

/**
 * The binder is read before recycle runs, so the caller must not touch the parcel after this
 * returns.
 */
fun readObjectWrapperAndRecycle(parcel: Parcel): IObjectWrapper? =
    IObjectWrapper.Stub.asInterface(parcel.readStrongBinder()).also { parcel.recycle() }

fun concat(first: String, second: String, third: String, fourth: String, fifth: String): String = StringBuilder(first).append(second).append(third).append(fourth).append(fifth).toString()

// Checks the receiver and the function against null under the given parameter names.
fun <T> Iterable<T>?.checkedIterator(name: String, function: ((T) -> Any?)?, functionName: String): Iterator<T> {
    Intrinsics.checkNotNullParameter(this, name)
    Intrinsics.checkNotNullParameter(function, functionName)
    // The !! cannot fire, since checkNotNullParameter above already throws NullPointerException
    // when the receiver is null.
    return this!!.iterator()
}

fun StringBuilder.appendAll(first: String, second: String, third: String, fourth: String) {
    append(first)
    append(second)
    append(third)
    append(fourth)
}
