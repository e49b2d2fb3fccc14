// The decompiled module DSL calls Koin's published internals, as the inlined single/factory do.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(KoinInternalApi::class)

package app.di

import com.jalrovio.android.app.App
import com.jalrovio.android.app.R
import com.jalrovio.android.app.module.AccountModuleDelegate
import com.jalrovio.android.app.module.EvdeMexModuleDelegate
import com.jalrovio.android.app.module.StreamModuleDelegate
import com.jalrovio.android.app.reporting.AnalyticsManager
import com.jalrovio.android.app.ui.navigation.AppNavigator
import com.jalrovio.android.module.account.AccountModule
import com.jalrovio.android.module.account.data.AuthManager
import com.jalrovio.android.module.common.data.Clock
import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.stream.StreamModule
import kotlinx.coroutines.flow.filterNotNull
import okhttp3.OkHttpClient
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.registry.ScopeRegistry
import org.koin.core.scope.Scope
import kotlin.reflect.KClass

/**
 * Registers six root-scope singletons in a Koin module, combining objects passed to the
 * constructor with ones resolved from the scope when each singleton is first built. The lambdas
 * capture the constructor values, so AccountModule, StreamModule and EvdeMexModule share the same
 * OkHttpClient, AuthManager, Clock and App.
 */
class ServiceModuleDefinition(
    private val accountDelegate: AccountModuleDelegate,
    private val okHttpClient: OkHttpClient,
    private val authManager: AuthManager,
    private val clock: Clock,
    private val analyticsManager: AnalyticsManager,
    private val app: App
): Function1<Module, Unit> {
    override fun invoke(module: Module) {
        // No qualifier, so this definition is matched by type alone, which is how the unqualified
        // scope.get() calls below find it.
        val qualifier = null
        // The delegate is built outside Koin; the lambda hands back that same object on every
        // resolution, so Koin never constructs it.
        val definition = {
            scope: Scope,
            parameterHolder: ParametersHolder,
            ->
            accountDelegate
        }
        val rootScopeQualifier: StringQualifier = ScopeRegistry.rootScopeQualifier
        // Singleton kind with SingleInstanceFactory: the lambda runs on first lookup and the
        // result is cached for the life of the Koin context.
        val kind: Kind = Kind.Singleton
        val instanceFactory =
            SingleInstanceFactory<AccountModule.Delegate>(
                BeanDefinition<AccountModule.Delegate>(rootScopeQualifier, AccountModule.Delegate::class, qualifier, definition, kind, kotlin.collections.emptyList<KClass<*>>())
            )
        // Indexing registers the factory under its type, qualifier and scope; this step is what
        // makes AccountModule.Delegate resolvable.
        module.indexPrimaryType(instanceFactory)
    
        // Eager creation is requested only when the whole module was declared createdAtStart;
        // otherwise the instance waits for its first lookup.
        if (module._createdAtStart)
            module.prepareForCreationAtStart(instanceFactory)
    
        kotlin.Pair<Module, org.koin.core.instance.InstanceFactory<*>>(module, instanceFactory)
        val qualifier2 = null
        // AccountModule pulls the realm app and the AppNavigator from the scope, so both must be
        // defined in a loaded module before AccountModule is first requested, or the lookup fails;
        // the base URL is read from resources once, when the singleton is built.
        val definition2 = {
            scope: Scope,
            parameterHolder: ParametersHolder,
            ->
            AccountModule(
                okHttpClient = okHttpClient,
                baseUrl = app.getString(R.string.api_base_url),
                authManager = authManager,
                realmApp = scope.get(),
                moduleDelegate = accountDelegate,
                clock = clock,
                parentNavigator = scope.get<AppNavigator>()
            )
        }
        val rootScopeQualifier2: StringQualifier = ScopeRegistry.rootScopeQualifier
        val kind2: Kind = Kind.Singleton
        val instanceFactory2 =
            SingleInstanceFactory<AccountModule>(
                BeanDefinition<AccountModule>(rootScopeQualifier2, AccountModule::class, qualifier2, definition2, kind2, kotlin.collections.emptyList<KClass<*>>())
            )
        module.indexPrimaryType(instanceFactory2)
    
        if (module._createdAtStart)
            module.prepareForCreationAtStart(instanceFactory2)
    
        kotlin.Pair<Module, org.koin.core.instance.InstanceFactory<*>>(module, instanceFactory2)
        val qualifier3 = null
        // Resolving this delegate also resolves AccountModule, which in turn needs the navigator
        // and realm app, so a first lookup can build a chain of singletons.
        val definition3 = {
            scope: Scope,
            parameterHolder: ParametersHolder,
            ->
            StreamModuleDelegate(
                navigator = scope.get(),
                accountModule = scope.get(),
                analyticsManager = analyticsManager
            )
        }
        // The instance is registered under the interface type StreamModule.Delegate with no
        // secondary types, so a lookup by the StreamModuleDelegate class itself would not find it.
        val rootScopeQualifier3: StringQualifier = ScopeRegistry.rootScopeQualifier
        val kind3: Kind = Kind.Singleton
        val instanceFactory3 =
            SingleInstanceFactory<StreamModule.Delegate>(
                BeanDefinition<StreamModule.Delegate>(rootScopeQualifier3, StreamModule.Delegate::class, qualifier3, definition3, kind3, kotlin.collections.emptyList<KClass<*>>())
            )
        module.indexPrimaryType(instanceFactory3)
    
        if (module._createdAtStart)
            module.prepareForCreationAtStart(instanceFactory3)
    
        kotlin.Pair<Module, org.koin.core.instance.InstanceFactory<*>>(module, instanceFactory3)
        val qualifier4 = null
        // StreamModule gets its delegate through scope.get(), which lands on the
        // StreamModuleDelegate singleton above; filterNotNull on the user flow passes only
        // non-null users, so null emissions from AuthManager.user() never reach it.
        val definition4 = {
            scope: Scope,
            parameterHolder: ParametersHolder,
            ->
            StreamModule(
                realmApp = scope.get(),
                userFlow = authManager.user().filterNotNull(),
                okHttpClient = okHttpClient,
                baseUrl = app.getString(R.string.api_base_url),
                context = app,
                clock = clock,
                configuration = StreamModule.Configuration(priritoProductionEnvironment = true),
                moduleDelegate = scope.get()
            )
        }
        val rootScopeQualifier4: StringQualifier = ScopeRegistry.rootScopeQualifier
        val kind4: Kind = Kind.Singleton
        val instanceFactory4 =
            SingleInstanceFactory<StreamModule>(
                BeanDefinition<StreamModule>(rootScopeQualifier4, StreamModule::class, qualifier4, definition4, kind4, kotlin.collections.emptyList<KClass<*>>())
            )
        // Because the eager request below ignores _createdAtStart, once Koin creates its eager
        // instances it builds StreamModule and, through its lookups, StreamModuleDelegate,
        // AccountModule, the navigator and the realm app, so all of these must resolve by then.
        module.indexPrimaryType(instanceFactory4)
    
        // StreamModule is always created at start
        module.prepareForCreationAtStart(instanceFactory4)
    
        kotlin.Pair<Module, org.koin.core.instance.InstanceFactory<*>>(module, instanceFactory4)
        val qualifier5 = null
        // This delegate depends on StreamModule as well as AccountModule, so its first lookup also
        // builds StreamModule if that has not happened yet.
        val definition5 = {
            scope: Scope,
            parameterHolder: ParametersHolder,
            ->
            EvdeMexModuleDelegate(
                navigator = scope.get(),
                accountModule = scope.get(),
                streamModule = scope.get(),
                featureFlagManager = scope.get(),
                analyticsManager = analyticsManager,
                notificationsManager = scope.get(),
                context = app
            )
        }
        val rootScopeQualifier5: StringQualifier = ScopeRegistry.rootScopeQualifier
        val kind5: Kind = Kind.Singleton
        val instanceFactory5 =
            SingleInstanceFactory<EvdeMexModule.Delegate>(
                BeanDefinition<EvdeMexModule.Delegate>(rootScopeQualifier5, EvdeMexModule.Delegate::class, qualifier5, definition5, kind5, kotlin.collections.emptyList<KClass<*>>())
            )
        module.indexPrimaryType(instanceFactory5)
    
        if (module._createdAtStart)
            module.prepareForCreationAtStart(instanceFactory5)
    
        kotlin.Pair<Module, org.koin.core.instance.InstanceFactory<*>>(module, instanceFactory5)
        // EvdeMexModule takes its delegate from the scope, which resolves to the
        // EvdeMexModuleDelegate defined just above; the Stripe key and base URL are read from
        // string resources when the singleton is first built.
        val qualifier6 = null
        // Resolves only as EvdeMexModule, with the application as context.
        val definition6 = {
            scope: Scope,
            parameterHolder: ParametersHolder,
            ->
            EvdeMexModule(
                okHttpClient = okHttpClient,
                baseUrl = app.getString(R.string.api_base_url),
                context = app,
                clock = clock,
                moduleDelegate = scope.get(),
                featureFlagManager = scope.get(),
                navigator = scope.get<AppNavigator>(),
                realmApp = scope.get(),
                userFlow = authManager.user().filterNotNull(),
                publishableStripeKey = app.getString(R.string.stripe_publishable_key)
            )
        }
        val rootScopeQualifier6: StringQualifier = ScopeRegistry.rootScopeQualifier
        val kind6: Kind = Kind.Singleton
        val instanceFactory6 =
            SingleInstanceFactory<EvdeMexModule>(
                BeanDefinition<EvdeMexModule>(rootScopeQualifier6, EvdeMexModule::class, qualifier6, definition6, kind6, kotlin.collections.emptyList<KClass<*>>())
            )
        module.indexPrimaryType(instanceFactory6)
    
        if (module._createdAtStart)
            module.prepareForCreationAtStart(instanceFactory6)
    
        kotlin.Pair<Module, org.koin.core.instance.InstanceFactory<*>>(module, instanceFactory6)
    }
}
