// Stand-in for Minecraft's RegistryEntry (net.minecraft.registry.entry.RegistryEntry), written from CobbleThemes' calls.
package net.minecraft;

import java.util.Optional;

/** An entry of a registry: its value and (when registered) its key. */
public final class class_6880<T> {
    private final class_5321<T> key;
    private final T value;

    public class_6880(class_5321<T> key, T value) {
        this.key = key;
        this.value = value;
    }

    /** The entry's key, when it has one. */
    public Optional<class_5321<T>> method_40230() {
        return Optional.ofNullable(key);
    }

    @Override
    public String toString() {
        return "Reference{" + key + "=" + value + "}";
    }
}
