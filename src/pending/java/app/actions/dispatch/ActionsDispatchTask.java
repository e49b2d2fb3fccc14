/*
 * Runnable that casts the orchestrator's b field to an ArrayList of Action and passes each
 * element, in list order, to the static ActionsOrchestrator.a.
 */
package app.actions.dispatch;

import com.instabug.library.internal.orchestrator.Action;
import com.instabug.library.internal.orchestrator.ActionsOrchestrator;

import java.util.ArrayList;

/**
 * Runs every action held by the orchestrator.
 */
public final class ActionsDispatchTask implements Runnable {

    public final ActionsOrchestrator orchestrator;

    public ActionsDispatchTask(ActionsOrchestrator orchestrator) {
        this.orchestrator = orchestrator;
    }

    @Override
    public void run() {
        // An empty list does nothing; if b holds anything but an ArrayList, the cast throws
        // ClassCastException.
        for (Action action : (ArrayList<Action>) orchestrator.b) {
            ActionsOrchestrator.a(action);
        }
    }
}
