// The decompiled module DSL calls Koin's published internals, as the inlined single/factory do.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(KoinInternalApi::class)

package app.di

import com.jalrovio.android.app.ui.main.MainPresenter
import com.jalrovio.android.app.ui.splash.SplashScreenPresenter
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.module.Module
import org.koin.core.qualifier.StringQualifier
import org.koin.core.registry.ScopeRegistry

/**
 * Registers SplashScreenPresenter and MainPresenter in the given module as root-scope factories,
 * each built by its matching factory object.
 */
object PresenterModuleDefinition : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        val splashPresenterFactory = SplashPresenterFactory
        val rootScopeQualifier: StringQualifier = ScopeRegistry.rootScopeQualifier
        // Factory kind means no instance is cached: each lookup calls SplashPresenterFactory anew.
        val kind: Kind = Kind.Factory
        // The definition has no qualifier and no extra bound types, so it is found only by the
        // exact class SplashScreenPresenter.
        val instanceFactory = FactoryInstanceFactory<SplashScreenPresenter>(
            BeanDefinition(
                rootScopeQualifier,
                SplashScreenPresenter::class,
                null,
                splashPresenterFactory,
                kind,
                emptyList()
            )
        )
        // Indexing under the primary type is what makes the definition resolvable; without it the
        // factory is built but never reachable.
        module.indexPrimaryType(instanceFactory)

        module to instanceFactory
        val mainPresenterFactory = MainPresenterFactory
        val rootScopeQualifier2: StringQualifier = ScopeRegistry.rootScopeQualifier
        val kind2: Kind = Kind.Factory
        val instanceFactory2 = FactoryInstanceFactory<MainPresenter>(
            BeanDefinition(
                rootScopeQualifier2,
                MainPresenter::class,
                null,
                mainPresenterFactory,
                kind2,
                emptyList()
            )
        )
        // Same registration for MainPresenter; unlike the service definitions, neither presenter
        // is marked for creation at start.
        module.indexPrimaryType(instanceFactory2)

        module to instanceFactory2
    }
}
