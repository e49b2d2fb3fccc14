package com.jalrovio.android.module.evdemex

import com.jalrovio.android.module.evdemex.ui.screen.schedule.SchedulePresenter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SchedulePresenterFactory : (Scope, ParametersHolder) -> SchedulePresenter {

    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): SchedulePresenter {

        // The first String parameter is taken as the target bundle time slot id; a missing id gives
        // null instead of an exception.
        val targetBundleTimeSlotId = parameterHolder.values.firstOrNull { it is String } as String?

        return SchedulePresenter(
            targetBundleTimeSlotId,
            scope.get(KOIN_QUALIFIER),
            scope.get(KOIN_QUALIFIER),
            scope.get(KOIN_QUALIFIER),
        )
    }
}
