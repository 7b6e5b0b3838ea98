// Stand-in for Cobblemon's observables, written from CobbleThemes' calls.
package com.cobblemon.mod.common.api.reactive

import com.cobblemon.mod.common.api.Priority

/** Keeps its subscribers and calls them, in priority order (then in subscription order), on each emit. */
class SimpleObservable<T> {
    private class Subscriber<T>(val priority: Priority, val handler: (T) -> Unit)

    private val subscribers = mutableListOf<Subscriber<T>>()

    /**
     * Returns nothing here, while Cobblemon's subscribe returns a subscription that can be
     * cancelled later.
     */
    fun subscribe(priority: Priority = Priority.NORMAL, handler: (T) -> Unit) {
        val at = subscribers.indexOfFirst { it.priority > priority }
        subscribers.add(if (at < 0) subscribers.size else at, Subscriber(priority, handler))
    }

    fun emit(value: T) {
        for (subscriber in subscribers.toList()) subscriber.handler(value)
    }
}
