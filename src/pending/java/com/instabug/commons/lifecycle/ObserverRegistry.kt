/*
 * Holds Config observers in a LinkedHashSet, so they keep insertion order and adding the same
 * observer twice has no effect.
 */
package com.instabug.commons.lifecycle

import java.util.concurrent.ScheduledExecutorService

internal class ObserverRegistry(notificationExecutor: ScheduledExecutorService) {

    private val observers: LinkedHashSet<Config> = LinkedHashSet()

    fun addObserver(observer: Config) {
        observers.add(observer)
    }

    fun removeObserver(observer: Config) {
        observers.remove(observer)
    }

    companion object
}
