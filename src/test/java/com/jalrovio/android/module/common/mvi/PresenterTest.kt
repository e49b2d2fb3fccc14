/*
 * Exercises the MVI Presenter base class through a small counting presenter. Triggered actions,
 * and actions mapped from source(), both pass through reduce into lastState and the state
 * LiveData. The source is wrapped in retryableFlow, so calling retry on the shared RetryTrigger
 * reruns the loader. process uses collect with a timeout to turn a flow that never emits into
 * TimedOut. Both tests drive everything by idling Robolectric's main looper.
 */
package com.jalrovio.android.module.common.mvi

import android.os.Looper
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PresenterTest {

    private data class CountState(val count: Int = 0, val loaded: List<Int> = emptyList(), val timedOut: Boolean = false) : State

    private sealed class CountAction : Action {
        object Add : CountAction()
        object Wait : CountAction()
        object TimedOut : CountAction()
        data class Loaded(val value: Int) : CountAction()
    }

    private class CountPresenter(private val retryTrigger: RetryTrigger, private val load: () -> Flow<Int>) :
        Presenter<CountState, CountAction>() {
        override fun startingState() = CountState()
        override fun source() = retryableFlow(retryTrigger, load).map { CountAction.Loaded(it) }
        override fun process(action: CountAction) {
            // The flow never emits. The test below expects TimedOut to be reduced once the 500 ms
            // pass.
            if (action == CountAction.Wait) collect(flow { awaitCancellation() }, 500) { CountAction.TimedOut }
        }
        override fun reduce(lastState: CountState, action: CountAction) = when (action) {
            CountAction.Add -> lastState.copy(count = lastState.count + 1)
            // Wait leaves the state unchanged; its only effect comes from process.
            CountAction.Wait -> lastState
            CountAction.TimedOut -> lastState.copy(timedOut = true)
            is CountAction.Loaded -> lastState.copy(loaded = lastState.loaded + action.value)
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun actionsReduceAndARetryRunsTheSourceAgain() {
        var runs = 0
        val retryTrigger = RetryTrigger()
        // Each run of the source increments runs and emits it, so loaded records how many times
        // the source ran: 1, then 2 after a retry.
        val presenter = CountPresenter(retryTrigger) { flowOf(++runs) }
        val rendered = mutableListOf<CountState>()
        // Observed forever, so the LiveData is active and every rendered state is captured.
        presenter.state.observeForever { rendered += it }
        presenter.trigger(CountAction.Add)
        idle()
        // One Add plus the source's first emission give count 1 and loaded [1].
        assertEquals(CountState(count = 1, loaded = listOf(1)), presenter.lastState)

        retryTrigger.retry()
        idle()
        assertEquals(listOf(1, 2), presenter.lastState.loaded)
        // The last rendered value equals lastState, which shows the LiveData delivered the retry's
        // result.
        assertEquals(presenter.lastState, rendered.last())
    }

    @Test
    fun aCollectionPastItsTimeoutIsMappedToAnAction() {
        val presenter = CountPresenter(RetryTrigger()) { emptyFlow() }
        presenter.state.observeForever { }
        presenter.trigger(CountAction.Wait)
        idle()
        // idle runs only the tasks that are already due, so the 500 ms timeout has not fired yet.
        assertEquals(false, presenter.lastState.timedOut)
        // idleFor advances the looper's clock by 600 ms, past the timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(true, presenter.lastState.timedOut)
    }
}
