package ui.disclaimer;

import android.view.View;
import android.widget.AdapterView;

import com.instabug.bug.view.disclaimer.a_2;
import com.instabug.bug.view.disclaimer.d;

/**
 * Handles clicks on disclaimer list items.
 */
public final class DisclaimerItemClickListener implements AdapterView.OnItemClickListener {

    public final d view;

    public DisclaimerItemClickListener(d view) {
        this.view = view;
    }

    /**
     * Here view is the clicked row, and this.view is the disclaimer view that owns k and m.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks do nothing while k is null. A click on an item for which c() is false also does
        // nothing.
        if (this.view.k != null) {
            a_2 disclaimerItem = this.view.k.getItem(position);
            // only items for which c() holds are passed on to the listener
            if (disclaimerItem.c() && this.view.m != null) {
                this.view.m.a(disclaimerItem);
            }
        }
    }
}
