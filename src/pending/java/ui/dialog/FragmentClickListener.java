/*
 * Click listener whose action code picks the handling: 0 casts the fragment to l_2 and calls
 * finishActivity; any other value casts it to the thankspage a_2 and calls c(false) on its
 * SurveyActivity.
 */
package ui.dialog;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.instabug.library.core.ui.InstabugBaseFragment;
import com.instabug.library.invocation.invocationdialog.l_2;
import com.instabug.survey.ui.SurveyActivity;

public final class FragmentClickListener implements View.OnClickListener {
    public final int action;
    public final InstabugBaseFragment fragment;

    /**
     * The fragment passed in must match the action, since onClick casts it without checking and a
     * mismatch throws ClassCastException.
     */
    public FragmentClickListener(InstabugBaseFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    // The action selects which of the two fragments this listener serves.
    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                l_2 dialog = (l_2) fragment;
                int i = l_2.q;
                dialog.finishActivity();
                return;
            default:
                Fragment thanksFragment = (com.instabug.survey.ui.survey.thankspage.a_2) fragment;
                int i2 = com.instabug.survey.ui.survey.thankspage.a_2.n;
                com.instabug.survey.ui.g_2 surveyActivity = (SurveyActivity) thanksFragment.getActivity();
                // getActivity returns null once the fragment is detached, in which case the click
                // does nothing.
                if (surveyActivity != null) {
                    surveyActivity.c(false);
                    return;
                }
                return;
        }
    }
}
