/*
 * Routes a click to one of two handlers, chosen by a kind code and two untyped objects fixed at
 * construction. The objects are cast only inside onClick. A kind paired with the wrong objects
 * therefore fails with ClassCastException when the view is clicked, not when the listener is
 * built.
 */
package app.screenshot.listeners;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.instabug.library.screenshot.ExtraScreenshotHelper;
import com.instabug.library.screenshot.e_2;
import com.instabug.library.screenshot.instacapture.s_2;
import com.instabug.library.screenshot.instacapture.t_2;
import com.stripe.android.view.AddPaymentMethodListAdapter;

public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public ClickHandler(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    // Kind 0 captures an extra screenshot; any other kind forwards the click to the payment method adapter.
    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                ExtraScreenshotHelper helper = (ExtraScreenshotHelper) first;
                Activity activity = (Activity) second;
                // helper.a() runs before helper.d is read. The capture request is then built from
                // the activity and a callback holding both the helper and that listener.
                helper.a();
                ExtraScreenshotHelper.OnCaptureListener listener = helper.d;
                e_2.a.a(s_2.a(new t_2(1, activity, new com.instabug.library.screenshot.b_2(helper, listener))));
                return;
            default:
                // The clicked view is passed on together with the adapter and the view holder.
                AddPaymentMethodListAdapter.a((AddPaymentMethodListAdapter) first, (RecyclerView.ViewHolder) second, v);
                return;
        }
    }
}
