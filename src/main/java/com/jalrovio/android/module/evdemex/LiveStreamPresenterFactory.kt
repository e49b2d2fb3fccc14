package com.jalrovio.android.module.evdemex

import com.jalrovio.android.module.evdemex.ui.screen.livestream.LiveStreamPresenter
import org.koin.core.error.DefinitionParameterException
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

object LiveStreamPresenterFactory : (Scope, ParametersHolder) -> LiveStreamPresenter {

    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): LiveStreamPresenter {

        // An event id is mandatory here: without a String parameter this throws
        // DefinitionParameterException naming the missing type, rather than passing null on.
        val eventId = parameterHolder.getOrNull<String>()
            ?: throw DefinitionParameterException(
                "No value found for type '${String::class.getFullName()}'")

        return LiveStreamPresenter(
            eventId,
            scope.get(KOIN_QUALIFIER),
            scope.get(KOIN_QUALIFIER),
        )
    }
}
