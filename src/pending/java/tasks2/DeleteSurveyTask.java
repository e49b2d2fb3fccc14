/*
 * Captures a survey id so that m_2.a runs with it later, on whichever thread runs the task.
 */
package tasks2;

import com.instabug.survey.cache.m_2;

public final class DeleteSurveyTask implements Runnable {

    public final long surveyId;

    public DeleteSurveyTask(long surveyId) {
        this.surveyId = surveyId;
    }

    @Override
    public void run() {
        m_2.a(surveyId);
    }
}
