/*
 * Wraps one of two actions, picked by which constructor is used. The Survey form sets mode 0 and
 * passes the survey to m_2.a. The pager form sets mode 1 and scrolls the pager forward with true.
 */
package tasks2;

import com.instabug.library.ui.custom.InstabugViewPager;
import com.instabug.survey.cache.m_2;
import com.instabug.survey.models.Survey;

public final class SurveyOrPagerTask implements Runnable {

    public final int mode;
    public final Object target;

    public SurveyOrPagerTask(Survey survey) {
        mode = 0;
        target = survey;
    }

    public SurveyOrPagerTask(InstabugViewPager pager) {
        mode = 1;
        target = pager;
    }

    @Override
    public void run() {
        int mode = this.mode;
        Object target = this.target;
        // Only the constructors set mode, so it is 0 or 1, and every value other than 0 takes the
        // pager branch.
        switch (mode) {
            case 0: {
                m_2.a((Survey) target);
                break;
            }
            default: {
                ((InstabugViewPager) target).scrollForward(true);
                break;
            }
        }
    }
}
