/*
 * Wires the background ANR feature to its collaborators, mostly by forwarding to the commons,
 * crash, ANR and core locators. The availability and configuration handlers are built lazily once
 * and then shared, so the configurations listener writes to the same provider that isEnabled
 * reads. The migrator and snapshot provider are created fresh on each call and require Android R
 * or later.
 */
package com.instabug.bganr

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import com.instabug.anr.configuration.AnrConfigurationsProvider
import com.instabug.anr.di.AnrServiceLocator
import com.instabug.anr.network.AnrNetworkJob
import com.instabug.commons.DefaultSnapshotProvider
import com.instabug.commons.SnapshotProvider
import com.instabug.commons.caching.FileCacheDirectory
import com.instabug.commons.caching.SessionCacheDirectory
import com.instabug.commons.configurations.ConfigurationsHandler
import com.instabug.commons.di.CommonsLocator
import com.instabug.commons.session.SessionLinker
import com.instabug.commons.snapshot.CaptorsRegistry
import com.instabug.crash.configurations.CrashConfigurationsProvider
import com.instabug.crash.di.CrashesServiceLocator
import com.instabug.library.Instabug
import com.instabug.library.InstabugNetworkJob
import com.instabug.library.WatchableSpansCacheDirectory
import com.instabug.library.internal.servicelocator.CoreServiceLocator

internal object BgAnrServiceLocator {
    /**
     * This is a getter, so each read asks AnrServiceLocator again instead of keeping a copy.
     */
    val anrConfigurations: AnrConfigurationsProvider
        get() = AnrServiceLocator.getAnrConfigurationsProvider()

    fun getContext(): Context? = Instabug.getApplicationContext()

    /**
     * This is created once on first use and wraps the crashes session cache directory returned at
     * that moment.
     */
    val fileCacheDirectory: FileCacheDirectory by lazy { BgAnrCacheDirectory(getCrashesCacheDir()) }

    fun getSessionLinker(): SessionLinker = CommonsLocator.getSessionLinker()

    fun getCaptorsRegistry(): CaptorsRegistry = CommonsLocator.getCaptorsRegistry()

    fun getConfigurationsProvider(): ConfigurationsHandler = configurationsProvider

    fun getBgAnrProvider(): AvailabilityProvider = availabilityProvider

    val crashesConfigurations: CrashConfigurationsProvider
        get() = CrashesServiceLocator.getCrashConfigurationsProvider()

    fun getCrashesCacheDir(): SessionCacheDirectory = CommonsLocator.getCrashesCacheDir()

    @RequiresApi(Build.VERSION_CODES.R)
    fun getSnapshotProvider(): SnapshotProvider = DefaultSnapshotProvider()

    @RequiresApi(Build.VERSION_CODES.R)
    fun getAnrPersister(): AnrMigrator =
        BgAnrMigrator(
            getCrashesCacheDir(),
            getSnapshotProvider(),
            getReproScreenshotsCacheDir()
        )

    fun getReproScreenshotsCacheDir(): WatchableSpansCacheDirectory = CoreServiceLocator.getReproScreenshotsCacheDir()

    fun getNetworkJob(): InstabugNetworkJob = AnrNetworkJob.getInstance()

    /**
     * The listener receives the same lazily built availability provider, so parsed feature flags
     * reach the instance that getBgAnrProvider returns.
     */
    private val configurationsProvider: ConfigurationsHandler by lazy {
        FeaturesConfigurationsListener(getBgAnrProvider())
    }

    private val availabilityProvider: AvailabilityProvider by lazy {
        BgAnrAvailabilityProvider(crashesConfigurations, anrConfigurations)
    }
}
