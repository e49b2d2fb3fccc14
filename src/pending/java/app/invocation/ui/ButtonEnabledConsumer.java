/*
 * Rx consumer that copies each emitted Boolean onto the enabled state of the invoker's q view.
 */
package app.invocation.ui;

import android.annotation.SuppressLint;
import android.view.View;

import com.instabug.library.invocation.invoker.o_2;

import io.reactivexport.functions.Consumer;

public final class ButtonEnabledConsumer implements Consumer {
    public final o_2 invoker;

    public ButtonEnabledConsumer(o_2 invoker) {
        this.invoker = invoker;
    }

    @Override
    @SuppressLint({"NULL_DEREFERENCE"})
    public final void accept(Object obj) throws Exception {
        Boolean bool = (Boolean) obj;
        // q is read at each emission, so values that arrive while q is null are dropped rather
        // than applied later.
        View view = this.invoker.q;
        if (view != null) {
            view.setEnabled(bool.booleanValue());
        }
    }
}
