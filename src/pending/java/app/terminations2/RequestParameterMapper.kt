/*
 * Turns a state item into a RequestParameter, taking e_2.a as the first argument and e_2.b as the
 * second, without checking either for null.
 */
package app.terminations2

import com.instabug.library.model.State
import com.instabug.library.networkv2.request.RequestParameter
import com.instabug.terminations.sync.e_2

object RequestParameterMapper : (State.StateItem) -> RequestParameter<Any?> {
    override operator fun invoke(stateItem: State.StateItem): RequestParameter<Any?> =  RequestParameter(e_2.a(stateItem), e_2.b(stateItem))
}
