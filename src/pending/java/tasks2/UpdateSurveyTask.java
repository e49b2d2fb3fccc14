/*
 * Holds a survey and, when run, passes it to m_2.c on the running thread.
 */
package tasks2;

import com.instabug.survey.cache.m_2;
import com.instabug.survey.models.Survey;

public final class UpdateSurveyTask implements Runnable {

    public final Survey survey;

    public UpdateSurveyTask(Survey survey) {
        this.survey = survey;
    }

    @Override
    public void run() {
        m_2.c(survey);
    }
}
