// Stand-in for Minecraft's Registry (net.minecraft.registry.Registry), written from CobbleThemes' calls.
package net.minecraft;

import java.util.Set;
import java.util.stream.Stream;

/** A registry: ids to values, with tags. See SimpleRegistry. */
public interface class_2378<T> {
    /** The registry's own key. */
    class_5321<? extends class_2378<T>> getKey();

    /** Every tag with entries. */
    Stream<class_6862<T>> method_40273();

    /** The entries of [tag]. */
    Iterable<class_6880<T>> method_40286(class_6862<T> tag);

    /** Every id. */
    Set<class_2960> method_10235();
}
