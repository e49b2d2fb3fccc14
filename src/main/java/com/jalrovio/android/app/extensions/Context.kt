/*
 * Restarts the app by opening its launch activity in a fresh task, then ending the current
 * process.
 */
package com.jalrovio.android.app.extensions

import android.content.Context
import android.content.Intent

fun Context.restartApp() {
  val intent = this.packageManager.getLaunchIntentForPackage(
      packageName
  )!!
  val mainIntent = Intent.makeRestartActivityTask(intent.component)
  this.applicationContext.startActivity(mainIntent)
  Runtime.getRuntime().exit(0)
}
