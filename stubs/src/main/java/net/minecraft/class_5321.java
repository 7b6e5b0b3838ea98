// Stand-in for Minecraft's RegistryKey (net.minecraft.registry.RegistryKey), written from CobbleThemes' calls.
package net.minecraft;

import java.util.Objects;

/** The key of a registry entry (registry id + entry id), or of a registry itself (root + registry id). */
public final class class_5321<T> {
    private static final class_2960 ROOT = class_2960.method_60655("minecraft", "root");

    private final class_2960 registry;
    private final class_2960 value;

    private class_5321(class_2960 registry, class_2960 value) {
        this.registry = registry;
        this.value = value;
    }

    /** The key of the entry [value] in the registry [registry]. */
    public static <T> class_5321<T> of(class_5321<? extends class_2378<T>> registry, class_2960 value) {
        return new class_5321<>(registry.value, value);
    }

    /** The key of the registry [id]. */
    public static <T> class_5321<class_2378<T>> ofRegistry(class_2960 id) {
        return new class_5321<>(ROOT, id);
    }

    /** The entry's id. */
    public class_2960 method_29177() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof class_5321<?> other && registry.equals(other.registry) && value.equals(other.value));
    }

    @Override
    public int hashCode() {
        return Objects.hash(registry, value);
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + value + "]";
    }
}
