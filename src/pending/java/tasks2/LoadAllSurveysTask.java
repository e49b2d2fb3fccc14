/*
 * Returns whatever the no-argument m_2.a call yields, and keeps no state.
 */
package tasks2;

import com.instabug.library.apichecker.ReturnableRunnable;
import com.instabug.survey.cache.m_2;

public final class LoadAllSurveysTask implements ReturnableRunnable {

    @Override
    public Object run_2() {
        return m_2.a();
    }
}
