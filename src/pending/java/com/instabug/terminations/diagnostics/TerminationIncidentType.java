/*
 * Describes the termination incident kind for calibration diagnostics: a fixed name plus a
 * reporting predicate taken from the TerminationsEnabledProvider singleton.
 */
package com.instabug.terminations.diagnostics;

import com.instabug.commons.diagnostics.event.CalibrationDiagnosticEvent;

import terminations.TerminationsEnabledProvider;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public final class TerminationIncidentType implements CalibrationDiagnosticEvent.IncidentType {
    @NotNull
    public final String diagnosticsName = "termination";
    @NotNull
    public final TerminationsEnabledProvider reportingPredicate;

    public TerminationIncidentType() {
        // Every instance holds the same provider object.
        this.reportingPredicate = TerminationsEnabledProvider.INSTANCE;
    }

    @java.lang.Override
    @org.jetbrains.annotations.NotNull
    public java.lang.String getDiagnosticsName() {
        return this.diagnosticsName;
    }

    @java.lang.Override
    @org.jetbrains.annotations.NotNull
    public kotlin.jvm.functions.Function0 getReportingPredicate() {
        // The provider is returned as a raw Function0, so callers see it only as a no-argument
        // function; it compiles only because TerminationsEnabledProvider implements Function0.
        return this.reportingPredicate;
    }
}
