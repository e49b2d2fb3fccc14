/*
 * Broadcast receiver that ignores its context and intent and runs the supplied callback on every
 * broadcast it receives.
 */
package com.jalrovio.android.module.evdemex.ui.screen.keepsake

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class DownloadCompleteReceiver(private val onComplete: () -> Unit) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        onComplete()
    }
}
