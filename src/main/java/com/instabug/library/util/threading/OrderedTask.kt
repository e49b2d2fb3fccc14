/*
 * Wraps one keyed task so that, when the task finishes or throws, it starts the next waiting task
 * for its key, or drops the key from the owner's map if none wait.
 */
package com.instabug.library.util.threading

import java.util.Queue

internal class OrderedTask(
    private val owner: OrderedExecutor,
    private val key: String,
    private val task: Runnable,
    private val pendingTasks: Queue<Runnable>
) : Runnable {

    override fun run() {
        var next: Runnable? = null
        try {
            task.run()
        } finally {
            synchronized("OrderedExecutor") {
                when {
                    pendingTasks.isEmpty() -> owner.tasksMap.remove(key)
                    else -> next = pendingTasks.poll()
                }
                next?.let {
                    owner.delegate.execute(it)
                }
            }
        }
    }
}
