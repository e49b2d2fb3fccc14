/*
 * Click handler that switches between two l_2 calls on the application context and records which
 * one ran in the invoker's o flag.
 */
package app.invocation.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.instabug.library.Instabug;
import com.instabug.library.internal.view.floatingactionbutton.f_2;
import com.instabug.library.invocation.invoker.o_2;
import com.instabug.library.util.l_2;

public final class FloatingButtonClickListener implements View.OnClickListener {
    public final o_2 invoker;

    public FloatingButtonClickListener(o_2 invoker) {
        this.invoker = invoker;
    }

    @Override
    @SuppressLint({"NULL_DEREFERENCE"})
    public final void onClick(View view) {
        // Without an application context, the click is ignored and o is left unchanged.
        Context applicationContext = Instabug.getApplicationContext();
        if (applicationContext != null) {
            o_2 invoker = this.invoker;
            f_2 floatingButton = invoker.p;
            // A missing floating button counts the same as f() returning false: l_2.a runs and o
            // becomes true. Only a present button whose f() is true leads to l_2.b and o = false.
            if (floatingButton == null || !floatingButton.f()) {
                l_2.a(applicationContext);
                invoker.o = true;
                return;
            }
            l_2.b(applicationContext);
            invoker.o = false;
        }
    }
}
