/*
 * Connects crash diagnostics to the SDK module lifecycle. On init it reads collected entries
 * against the current baseline, turns each one into a calibration event and hands it to the
 * locator's reporter. On a features-fetched core event it passes the response to the config
 * handler. Attach, start, stop and detach do nothing.
 */
package com.instabug.commons.diagnostics

import android.content.Context
import app.diagnostics.CalibrationEventFactory
import app.diagnostics.InternalReasonAccessor
import com.instabug.commons.PackageAirTimesContent
import com.instabug.commons.SdkModule
import com.instabug.commons.diagnostics.di.DiagnosticsLocator
import com.instabug.commons.diagnostics.event.CalibrationDiagnosticEvent
import com.instabug.commons.utils.SdkUtils
import com.instabug.library.Instabug
import com.instabug.library.core.eventbus.coreeventbus.IBGSdkCoreEvent

internal class DiagnosticsModule : SdkModule {
    override fun onAttach(context: Context) {}

    override fun init() {
        // Nothing is read or reported when there is no application context or exit info is not
        // supported.
        Instabug.getApplicationContext()?.let { context ->
            if (!SdkUtils.isExitInfoSupported()) return@let
            // Every collected entry is turned into a calibration event and reported.
            val events = PackageAirTimesContent()
                .read(context, DiagnosticsBaseline.current())
                .entries
                .asSequence()
                .map(InternalReasonAccessor)
                .map(CalibrationEventFactory)
            // The mapping is lazy, so each entry is converted only when forEach reaches it and is
            // reported right away.
            val reporter = DiagnosticsLocator.reporter
            events.forEach { event -> reporter.report(event) }
        }
    }

    override fun start() {}

    override fun stop() {}
    override fun onDetach(context: Context) {}

    override fun onCoreEvent(event: IBGSdkCoreEvent) {
        if (event is IBGSdkCoreEvent.FeaturesFetched)
            DiagnosticsLocator.configHandler.applyCrashConfig(event.response)
    }

    companion object {
        fun createCalibrationEvent(reason: Int): CalibrationDiagnosticEvent =
            CalibrationDiagnosticEvent(
                reason
            )
    }
}
