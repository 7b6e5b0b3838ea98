// Stand-in for Fabric API's Event (net.fabricmc.fabric.api.event.Event), written from CobbleThemes' calls.
package net.fabricmc.fabric.api.event;

/** Keeps the listeners registered to it; its invoker calls them all. */
public abstract class Event<T> {
    protected volatile T invoker;

    /** Calls every listener, in order of registration. */
    public final T invoker() {
        return invoker;
    }

    public abstract void register(T listener);
}
