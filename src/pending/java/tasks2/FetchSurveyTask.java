/*
 * Defers a lookup by survey id and returns m_2.b's result unchanged, which may be null.
 */
package tasks2;

import androidx.annotation.Nullable;

import com.instabug.library.apichecker.ReturnableRunnable;
import com.instabug.survey.cache.m_2;

public final class FetchSurveyTask implements ReturnableRunnable {

    public final long surveyId;

    public FetchSurveyTask(long surveyId) {
        this.surveyId = surveyId;
    }

    @Nullable
    @Override
    public Object run_2() {
        return m_2.b(surveyId);
    }
}
