/*
 * Runs one of several unrelated deferred actions on a stored target, chosen by taskId. Each branch
 * casts the target to its own type, so the pair given at construction must match, or run throws
 * ClassCastException. Branch 0 handles the AppCompat locale metadata component and sets a flag.
 * Branches 1 to 4 call helpers on a ripple view, a carousel, a media source or an installations
 * object. Branch 5 reports crash metadata to a user callback, and any other id drives a runtime
 * container.
 */
package app.tasks2

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.material.ripple.RippleHostView
import androidx.constraintlayout.helper.widget.Carousel
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.firebase.installations.FirebaseInstallations
import com.instabug.commons.di.CommonsLocator
import com.instabug.crash.models.CrashMetadata
import com.instabug.library.sessionV3.sync.getDataReadinessFilter
import com.instabug.library.util.InstabugSDKLogger
import instabug.runtime.RuntimeContainer

/**
 * target is untyped on purpose of the dispatch: each branch decides what it must be.
 */
internal class LifecycleTaskRunnable(
        private val target: Any,
        private val taskId: Int
) : Runnable {
    override fun run() {
        when (taskId) {
            0 -> {
                val context = target as Context
                // Below API 33 only the flag at the end of this branch is set.
                if (Build.VERSION.SDK_INT >= 33) {
                    val metadataTracker =
                            ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService")
                    // After the component is enabled with DONT_KILL_APP, later runs of this branch
                    // skip straight to the flag.
                    if (context.packageManager.getComponentEnabledSetting(
                                    metadataTracker
                            ) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    ) {
                        // The string is only handed over when AppCompatDelegate reports an empty
                        // application locale list.
                        if (AppCompatDelegate.getApplicationLocales().isEmpty) {
                            val appLocales: String =
                                    androidx.appcompat.app.f_2.b(context)
                            val service = context.getSystemService("locale")
                            // A null service only skips the hand-over, and the component is still
                            // enabled afterwards.
                            if (service != null) {
                                AppCompatDelegate.b_2.b(service, AppCompatDelegate.a_2.a(appLocales))
                            }
                        }
                        context.packageManager.setComponentEnabledSetting(
                                metadataTracker,
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                PackageManager.DONT_KILL_APP
                        )
                    }
                }
                // Set on every run of this branch, whatever the API level or component state.
                AppCompatDelegate.f = true
            }
            1 -> {
                val rippleHostView = target as RippleHostView
                RippleHostView.a(rippleHostView)
            }
            2 -> {
                val carousel = target as Carousel
                // The duration is set before either transition starts, so both target states use
                // the same duration.
                carousel.i.setTransitionDuration(carousel.v)
                if (carousel.u < carousel.h) {
                    carousel.i.transitionToState(carousel.n, carousel.v)
                } else {
                    carousel.i.transitionToState(carousel.o, carousel.v)
                }
            }
            3 -> {
                val source = target as DashMediaSource
                source.d()
            }
            4 -> {
                val fID = target as FirebaseInstallations
                FirebaseInstallations.b(fID)
            }
            5 -> {
                val metadata = target as CrashMetadata
                // runCatching turns any throwable from the check or the callback into a log entry,
                // so a failing callback does not propagate out of run.
                com.instabug.commons.metadata.d.a.runCatching {
                    if (com.instabug.crash.di.d.b().c())
                        // The callback is fetched and called only when the check returns true, and
                        // the safe call skips a callback that is not registered.
                        CommonsLocator.getUserCrashMetadataCallback()?.onCrashSent(
                                metadata
                        )
                }.getOrElse { // callback failed and is printed to logger
                    InstabugSDKLogger.e(
                            "IBG-CR",
                            "Something went wrong while calling OnCrashSentCallback",
                            it
                    )
                }
            }
            else -> {
                (target as RuntimeContainer).let { instabug ->
                    instabug.dependencies.component().handler().execute()
                    // Every taskId outside 0 to 5 reaches this branch, so the target must then be
                    // a RuntimeContainer. The filter call runs after the handler's execute.
                    com.instabug.library.sessionV3.di.c_2.u().a(getDataReadinessFilter())
                }
            }
        }
    }


}
