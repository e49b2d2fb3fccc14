/*
 * Matches state items whose e_2.a value equals "current_activity"; a null value never matches.
 */
package app.terminations2

import com.instabug.library.model.State
import com.instabug.terminations.sync.e_2

object CurrentActivityKeyFilter : (State.StateItem) -> Boolean {
    override operator fun invoke(stateItem: State.StateItem): Boolean = e_2.a(stateItem) == "current_activity"
}
