/*
 * Runs tasks on the delegate ExecutorService so that tasks sharing a key run one at a time in
 * submission order, while tasks with different keys may run side by side. enqueue wraps each task
 * in an OrderedTask. The task that finds no entry for its key starts at once; later ones wait in
 * that key's queue until the running task hands off to them.
 */
package com.instabug.library.util.threading

import java.util.LinkedList
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.FutureTask

internal class OrderedExecutor(
    val delegate: ExecutorService
) : OrderedExecutorService, ExecutorService by delegate {

    @Volatile
    var tasksMap: LinkedHashMap<String, LinkedList<Runnable>> = LinkedHashMap()
        private set

    fun enqueue(key: String, runnable: Runnable) {
        // The first task for a key runs right away; later ones wait in the key's queue.
        var isFirstTask = false
        val orderedTask = synchronized("OrderedExecutor") {
            // A key has an entry from the time a task for it starts until OrderedTask removes it
            // after the queue drains.
            isFirstTask = tasksMap[key] == null
            val queue = when {
                isFirstTask -> LinkedList<Runnable>().also {
                    tasksMap[key] = it
                }
                else -> tasksMap[key]!!
            }
            OrderedTask(this, key, runnable, queue).also {
                if (!isFirstTask) {
                    queue.offerLast(it)
                }
            }
        }
        if (isFirstTask) {
            execute(orderedTask)
        }
    }

    override fun execute(command: Runnable) {
        delegate.execute(command)
    }

    override fun execute(key: String, runnable: Runnable) {
        enqueue(key, runnable)
    }

    override fun <T> submit(key: String, callable: Callable<T>): Future<T> {
        val futureTask = FutureTask(callable)
        enqueue(key, futureTask)
        return futureTask
    }
}
