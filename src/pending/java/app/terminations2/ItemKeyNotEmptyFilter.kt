package app.terminations2

import com.instabug.library.model.State
import com.instabug.terminations.sync.e_2

/**
 * Only null counts as missing; an empty key or value returns false.
 */
object ItemKeyNotEmptyFilter : (State.StateItem) -> Boolean {
    // True when the item's key or value is missing
    override operator fun invoke(stateItem: State.StateItem): Boolean = e_2.a(stateItem) == null || e_2.b(stateItem) == null
}
