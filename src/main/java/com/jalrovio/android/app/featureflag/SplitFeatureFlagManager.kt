/*
 * Wraps a Split SDK client and publishes its flags as a StateFlow of FeatureFlagContainer.
 * Construction creates the client from the injected factory, or from the SDK key, a per-install
 * user key and the shared config, and seeds the flow with a container for that client. The SDK's
 * ready-from-cache, ready and update events each call updateContainerFlow, which emits a fresh
 * container, and the same attributes map is handed to every SplitFeatureFlagFactory. stop()
 * destroys and clears the client, and start() creates a new one.
 */
package com.jalrovio.android.app.featureflag

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.jalrovio.android.app.R
import com.jalrovio.android.module.common.featureflag.FeatureFlagAttribute
import com.jalrovio.android.module.common.featureflag.FeatureFlagContainer
import com.jalrovio.android.module.common.featureflag.FeatureFlagManager
import io.split.android.client.SplitClient
import io.split.android.client.SplitClientConfig
import io.split.android.client.SplitFactory
import io.split.android.client.SplitFactoryBuilder
import io.split.android.client.api.Key
import io.split.android.client.events.SplitEvent
import io.split.android.client.events.SplitEventTask
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import timber.log.Timber

@SuppressLint("SyntheticAccessor")
class SplitFeatureFlagManager(
        val context: Application,
        initialSplitFactory: SplitFactory? = null
) : FeatureFlagManager {

    private val attributes = mutableMapOf<String, Any>()

    private val clientConfig: SplitClientConfig = SplitClientConfig.builder()
            .persistentAttributesEnabled(true)
            .featuresRefreshRate(30)
            .build()

    /**
     * Reads the stored userId; on first run it generates a random UUID and saves it
     * asynchronously, so the Split key stays the same across launches.
     */
    private val key = run {
        val sharedPreferences = context.getSharedPreferences("split.io", Context.MODE_PRIVATE)
        var uuid = sharedPreferences.getString("userId", null)
        if (uuid == null) {
            uuid = UUID.randomUUID().toString()
            sharedPreferences.edit().putString("userId", uuid).apply()
        }
        Key(uuid)
    }

    /**
     * Declared after key and clientConfig because createSplitClient reads both of them during
     * construction.
     */
    private var splitClient: SplitClient? = createSplitClient(initialSplitFactory)

    /**
     * The !! holds here because createSplitClient never returns null at construction.
     */
    private val flagsFlow = MutableStateFlow(
            FeatureFlagContainer(SplitFeatureFlagFactory(splitClient!!, attributes))
    )

    // Emits a new flag container for the given client, falling back to the current one
    private fun updateContainerFlow(client: SplitClient?) {
        // Reached only when stop() has cleared the client and an event passes a null client; a new
        // client is built so that the !! below holds.
        if (client == null && splitClient == null) {
            splitClient = createSplitClient()
        }
        flagsFlow.tryEmit(FeatureFlagContainer(SplitFeatureFlagFactory(client ?: splitClient!!, attributes)))
    }

    /**
     * The injected factory is used only for the first client, because calls from start() and
     * updateContainerFlow pass nothing and so build from the SDK key.
     */
    private fun createSplitClient(initialSplitFactory: SplitFactory? = null): SplitClient =
            (initialSplitFactory ?: SplitFactoryBuilder.build(
                    context.getString(R.string.split_sdk_key), key, clientConfig, context
            ))
                    .client()
                    .also { splitClient ->
                        splitClient.on(SplitEvent.SDK_READY_FROM_CACHE, object : SplitEventTask() {
                            override fun onPostExecutionView(client: SplitClient?) {
                                updateContainerFlow(client)
                            }
                        })

                        splitClient.on(SplitEvent.SDK_READY, object : SplitEventTask() {
                            override fun onPostExecutionView(client: SplitClient?) {
                                updateContainerFlow(client)
                            }
                        })

                        splitClient.on(SplitEvent.SDK_UPDATE, object : SplitEventTask() {
                            override fun onPostExecutionView(client: SplitClient?) {
                                updateContainerFlow(client)
                            }
                        })

                        // A timeout only logs, and the flow keeps its previous container.
                        splitClient.on(SplitEvent.SDK_READY_TIMED_OUT, object : SplitEventTask() {
                            override fun onPostExecutionView(client: SplitClient?) {
                                Timber.e("Split.io client timed out!")
                            }
                        })
                    }


    override fun currentFlags(): FeatureFlagContainer = flagsFlow.value

    override fun flags(): StateFlow<FeatureFlagContainer> = flagsFlow

    override fun flush() {
        // Nothing to flush
    }

    /**
     * A null value removes the attribute, and no new container is emitted.
     */
    override fun setAttribute(key: FeatureFlagAttribute, value: Any?) {
        if (value != null) {
            attributes[key.value] = value
        } else {
            attributes.remove(key.value)
        }
    }

    /**
     * Does nothing while a client exists, so repeated calls are harmless.
     */
    override fun start() {
        if (splitClient == null) {
            splitClient = createSplitClient()
        }
    }

    override fun stop() {
        splitClient?.destroy()
        splitClient = null
    }
}
