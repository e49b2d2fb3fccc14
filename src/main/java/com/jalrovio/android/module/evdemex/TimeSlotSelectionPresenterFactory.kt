package com.jalrovio.android.module.evdemex

import com.jalrovio.android.module.evdemex.ui.screen.timeslotselection.TimeSlotSelectionPresenter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object TimeSlotSelectionPresenterFactory : (Scope, ParametersHolder) -> TimeSlotSelectionPresenter {

    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): TimeSlotSelectionPresenter {

        // The first String parameter is the filter SKU id; if none was passed it stays null rather
        // than failing, unlike LiveStreamPresenterFactory.
        val filterSkuId = parameterHolder.values.firstOrNull { it is String } as String?

        return TimeSlotSelectionPresenter(
            filterSkuId,
            scope.get(KOIN_QUALIFIER),
            scope.get(KOIN_QUALIFIER),
            scope.get(KOIN_QUALIFIER),
        )
    }
}
