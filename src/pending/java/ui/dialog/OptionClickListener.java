package ui.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.instabug.library.invocation.invocationdialog.h_2;

/**
 * Click listener that turns a click on an option's view into an item click on the enclosing list,
 * using the stored position, the id from presenter.getItemId, and the stored row view rather than
 * the clicked one.
 */
public final class OptionClickListener implements View.OnClickListener {

    public final h_2 presenter;
    public final ViewGroup listView;
    public final View view;
    public final int position;

    public OptionClickListener(h_2 presenter, ViewGroup listView, View view, int position) {
        this.presenter = presenter;
        this.listView = listView;
        this.view = view;
        this.position = position;
    }

    // Forwards the click to the list as an item click at this position.
    @Override
    public final void onClick(View view) {
        int i = h_2.b;
        // listView must be an AbsListView at run time, or this cast throws.
        AbsListView absListView = (AbsListView) listView;
        long itemId = presenter.getItemId(position);
        absListView.performItemClick(this.view, position, itemId);
    }
}
