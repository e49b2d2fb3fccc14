/*
 * Holds a survey and two flags fixed at construction. When run, it passes all three to m_2.a in
 * the order survey, forceUpdate, notifyListeners.
 */
package tasks2;

import com.instabug.survey.cache.m_2;
import com.instabug.survey.models.Survey;

public final class SaveSurveyTask implements Runnable {

    public final Survey survey;
    public final boolean forceUpdate;
    public final boolean notifyListeners;

    public SaveSurveyTask(Survey survey, boolean forceUpdate, boolean notifyListeners) {
        this.survey = survey;
        this.forceUpdate = forceUpdate;
        this.notifyListeners = notifyListeners;
    }

    @Override
    public void run() {
        m_2.a(survey, forceUpdate, notifyListeners);
    }
}
