/*
 * Sends one analytics event through the module's delegate when this composable enters composition,
 * with null arguments dropped.
 */
package com.jalrovio.android.module.evdemex.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember

import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.evdemex.EvdeMexModule.Delegate.AnalyticsEventType

import kotlin.LazyThreadSafetyMode

import org.koin.core.context.GlobalContext

@Composable
fun Track(type: AnalyticsEventType, vararg args: Any?) {
    // The Koin lookup happens lazily, once, and survives recompositions.
    val evdeMexModule by remember { lazy(LazyThreadSafetyMode.NONE) { GlobalContext.get().get<EvdeMexModule>() } }
    // Keyed on Unit, so changed arguments never trigger another event.
    LaunchedEffect(Unit) { evdeMexModule.moduleDelegate.track(type, *args.filterNotNull().toTypedArray()) }
}
