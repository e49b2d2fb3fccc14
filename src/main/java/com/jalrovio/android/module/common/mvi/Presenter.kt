package com.jalrovio.android.module.common.mvi

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import gf.SettableLazy
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import timber.log.Timber

/**
 * A [Presenter] for interaction between a [Renderer] ([State] receiver) and
 * an [Action] receiver. Actions will be triggered by [source] flow, generally by ui events
 * like button presses, but can also be triggered from other flows by the [collect] function.
 * Changes result into a new [State], calculated by the [Presenter.reduce] function.
 */
abstract class Presenter<S : State, A : Action> : ViewModel() {

    private var renderer: Renderer<S>? = null
    private var lastActionType: String? = null

    protected var lastAction: A? = null
        private set

    /**
     * Replays one action, so the latest action triggered before the state flow starts collecting
     * is still processed, while earlier ones are dropped.
     */
    private val actionFlow: MutableSharedFlow<A> = MutableSharedFlow(1)

    /**
     * Built on first access of state, normally in register, so no action is reduced before then.
     */
    private val stateLiveData: LiveData<S> by lazy { createStateFlow().asLiveData() }

    private val lastStateDelegate = SettableLazy { startingState() }
    var lastState: S by lastStateDelegate
        private set

    val state get() = stateLiveData

    /**
     * Returns the "source flow" [Flow] of [Action]s that serves as the base of the [state], this can be everything
     * but it is suggested to create most flows with the pattern
     * ```
     * override fun source() = merge(flowOf(FirstEvent), secondFlow, thirdFlow.map(step).mapNotNull(isValid))
     * ```
     * An example of a [source] flow could be one that consists of ui events, one that fetches from a service and one
     * that loads data from disk. This can basically be anything, also don't forget you can trigger new actions
     * from the [process] callback as well.
     */
    protected open fun source(): Flow<A> = emptyFlow()
    abstract fun startingState(): S

    /**
     * Called before the [reduce] method by a certain [action].
     * This is the single "hook" where a [Presenter] can hook into that is not affected by a state change directly.
     * Usually this is some kind of event that needs further processing like making network request, loading
     * data from disk etc.
     */
    protected open fun process(action: A) {}

    /**
     * Puts together the [source] flow combined with the imperative actions coming from [trigger]. All events of the
     * flow are then sent to the [process] method and the [reduce] function, this also assigns the flow to
     * the [state] [LiveData].
     */
    @ExperimentalCoroutinesApi
    protected open fun createStateFlow(): Flow<S> =
        merge(actionFlow, source())
            .onEach {
                // Set only while process runs, so a collect call made inside process can see which
                // action caused it.
                lastActionType = it::class.qualifiedName
                process(it)
                lastActionType = null
            }
            .scan(startingState()) { state, action ->
                lastAction = action
                // scan first emits startingState() without reducing. lastState follows every
                // reduce, even when an equal state is not emitted again further down.
                reduce(state, action).also { lastState = it }
            }
            .distinctUntilChanged()
            .shareIn(viewModelScope, SharingStarted.Eagerly, 1)

    /**
     * Used to process a flow of [Action]s that aren't within the [source] flow created by your derivable.
     * You can use it along with a [timeout] to trigger a special action if the [flow] is not returning an event
     * before the timeout applies, thus making a timeout-flow. Additionally you can define a
     * [timeoutCancellationExceptionMapper] to convert the timeout into an action that can be handled accordingly by
     * [reduce]/[process].
     *
     * Notice:
     * [collect] will process events into the [actionFlow] and afterwards causes another [process]/[reduce] roundtrip.
     * As this causes additional effort for the presenter you might want to use it only if you need the additional
     * timeout-handling mechanisms.
     */
    protected fun collect(
        flow: Flow<A>,
        timeout: Long? = null,
        timeoutCancellationExceptionMapper: ((TimeoutCancellationException) -> A)? = null
    ) {
        // Read now, since lastActionType returns to null once process returns and the collection
        // can outlive it.
        val currentActionType = lastActionType

        val collectAction: suspend () -> Unit = {
            flow.collect { action ->
                if (currentActionType == action::class.qualifiedName) {
                    // Only logs; the action is still emitted.
                    Timber.e(
                        "WARNING!!! The same action ($currentActionType) that is processed will be collected on." +
                                " This can lead to infinite loops: \n" +
                                "-> process($currentActionType) \n" +
                                "-> collect($currentActionType) \n" +
                                "-> process($currentActionType) \n" +
                                "-> ..."
                    )
                }
                actionFlow.emit(action)
            }
        }

        viewModelScope.launch {
            when (timeout) {
                null -> collectAction()
                else -> {
                    try {
                        // The timeout covers the whole collection, not just the first action: with
                        // timeout 5000, a flow still running after 5000 ms is cancelled.
                        withTimeout(timeout) {
                            collectAction()
                        }
                    } catch (e: TimeoutCancellationException) {
                        // Without a mapper the flow is collected again from the start with no
                        // timeout, so a cold flow repeats the actions it already emitted.
                        if (timeoutCancellationExceptionMapper == null) {
                            collectAction()
                        } else {
                            actionFlow.emit(timeoutCancellationExceptionMapper(e))
                        }
                    }
                }
            }
        }
    }

    /**
     * The reducer function that receives a copy of the [lastState] and returns a new [State] that
     * can be distinguished within [renderer]s by [State.equals]. Because of this it is a good practice
     * to declare [State]s as data classes.
     * You could think of [process] as an entry-point into the [state] logic to bastardize it to do the following:
     * - Navigate to outside screens
     * - Trigger network calls
     * - Load/store data
     * - Manage rendering related state
     */
    protected abstract fun reduce(lastState: S, action: A): S

    /**
     * An imperative way of triggering new [Action]s to the event pipeline. This can be called from
     * any thread unlike actions returned by your [source] flow, basically this is already a main-thread callback.
     */
    fun trigger(action: A) {
        // Emission runs in viewModelScope, so actions triggered after the ViewModel is cleared are
        // never emitted.
        this.viewModelScope.launch {
            actionFlow.emit(action)
        }
    }

    /**
     * Registers the [renderer] to render on every state change with the lifecycle of its [LifecycleOwner].
     */
    fun register(renderer: Renderer<S>) {
        this.renderer = renderer
        // Delivery follows the renderer's lifecycle. LiveData keeps the latest state and hands it
        // to the renderer when it becomes active.
        state.observe(renderer) { renderer.render(it) }
    }

}
