/*
 * Rx consumer that sets the q_2 invoker's c flag to true when a session state equals START. Other
 * states leave c as it is, so this consumer never resets it to false.
 */
package app.invocation.ui;

import com.instabug.library.invocation.invoker.q_2;
import com.instabug.library.model.session.SessionState;

import io.reactivexport.functions.Consumer;

public final class SessionStateConsumer implements Consumer {
    public final q_2 invoker;

    public SessionStateConsumer(q_2 invoker) {
        this.invoker = invoker;
    }

    @Override
    public final void accept(Object obj) throws Exception {
        if (((SessionState) obj).equals(SessionState.START)) {
            this.invoker.c = true;
        }
    }
}
