package app.refresh

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity
import com.google.accompanist.swiperefresh.SwipeRefreshState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs

private const val DISMISS_SCALE = 0.5f

class SwipeRefreshConnection(
    val refreshState: SwipeRefreshState,
    val scope: CoroutineScope,
    val onRefresh: () -> Unit,
) : NestedScrollConnection {
    var enabled = false
    /**
     * With the default 0f, onPreFling refreshes at any non-negative indicator offset.
     */
    var triggerOffset = 0f

    // Propagate the finger-driven drag to the indicator in real time.
    fun dispatchPull(available: Offset): Offset {
        // Set only while pulling down or while the indicator is showing; only onPreFling clears it.
        if (available.y > 0 || refreshState.indicatorOffset > 0f) {
            refreshState.swipeInProgress = true
        }

        val scaled = available.y * DISMISS_SCALE
        // Keeps the indicator from going above zero. For example, with the indicator at 10 and
        // available.y at -40, scaled is -20 and 10-20 clamps to 0, so toConsume is -10.
        val toConsume = (refreshState.indicatorOffset + scaled).coerceAtLeast(0f) - refreshState.indicatorOffset

        // Deltas under half a pixel are neither dispatched nor consumed, so they go back to the
        // parent.
        return if (abs(toConsume) >= 0.5f) {
            scope.launch { refreshState.dispatchScrollDelta(toConsume) }
            // Reported in finger units: dividing by 0.5 turns -10 into -20.
            val consumedY = toConsume / DISMISS_SCALE
            Offset(0f, consumedY)
        } else {
            Offset.Zero
        }
    }

    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
        return when {
            !enabled -> Offset.Zero
            refreshState.isRefreshing -> Offset.Zero
            source == NestedScrollSource.Drag -> {
                if (available.y > 0) {
                    // Pulling down.
                    dispatchPull(available)
                } else {
                    Offset.Zero
                }
            }

            else -> Offset.Zero
        }
    }

    override suspend fun onPreFling(available: Velocity): Velocity {
        // Run the refresh only on release once the finger has pulled past the trigger.
        if (!refreshState.isRefreshing && refreshState.indicatorOffset >= triggerOffset) {
            onRefresh()
        }
        // Cleared on every fling, whether or not a refresh started.
        refreshState.swipeInProgress = false

        // Fling velocity is never consumed.
        return Velocity.Zero
    }

    /**
     * Pre-scroll for an upward drag, which pushes the indicator back up.
     */
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        return when {
            !enabled -> Offset.Zero

            refreshState.isRefreshing -> Offset.Zero

            source == NestedScrollSource.Drag -> {
                if (available.y < 0) {
                    // Pushing up while showing the indicator. Dismiss it.
                    dispatchPull(available)
                } else {
                    Offset.Zero
                }
            }

            else -> Offset.Zero
        }
    }

}
