package com.jalrovio.android.module.evdemex

import com.jalrovio.android.module.evdemex.ui.screen.schedule.SchedulePresenter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SchedulePresenterFactory : (Scope, ParametersHolder) -> SchedulePresenter {

    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): SchedulePresenter {

        // The first String parameter is taken as the time slot id; a missing id gives null instead
        // of an exception.
        val timeSlotId = parameterHolder.values.firstOrNull { it is String } as String?

        return SchedulePresenter(
            timeSlotId,
            scope.get(KOIN_QUALIFIER),
            scope.get(KOIN_QUALIFIER),
            scope.get(KOIN_QUALIFIER),
        )
    }
}
