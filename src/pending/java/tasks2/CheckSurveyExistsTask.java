/*
 * When run, returns a boxed Boolean that is true when m_2.b finds a non-null entry for the stored
 * survey id.
 */
package tasks2;

import androidx.annotation.Nullable;

import com.instabug.library.apichecker.ReturnableRunnable;
import com.instabug.survey.cache.m_2;

public final class CheckSurveyExistsTask implements ReturnableRunnable {

    public final long surveyId;

    public CheckSurveyExistsTask(long surveyId) {
        this.surveyId = surveyId;
    }

    @Nullable
    @Override
    public Object run_2() {
        return m_2.b(surveyId) != null;
    }
}
