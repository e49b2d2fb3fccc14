/*
 * Runs one of two tasks chosen by id.
 */
package instabug.runtime;

import com.instabug.library.f0_2;
import com.instabug.survey.SurveyPlugin;

public final class SurveyTaskRunnable implements Runnable {
    public final int taskId;
    public final Object taskTarget;

    public SurveyTaskRunnable(Object obj, int i) {
        this.taskId = i;
        this.taskTarget = obj;
    }


    @Override // java.lang.Runnable
    public final void run() {
        int i = this.taskId;
        Object obj = this.taskTarget;
        // Id 0 casts the target to f0_2 and calls b(). Any other id casts it to SurveyPlugin. A
        // target that does not match its id throws ClassCastException.
        switch (i) {
            case 0:
                ((f0_2) obj).b();
                return;
            default:
                SurveyPlugin.a((SurveyPlugin) obj);
                return;
        }
    }
}
