// Stand-in for Minecraft's DynamicRegistryManager (net.minecraft.registry.DynamicRegistryManager), written from CobbleThemes' calls.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/** The registries of a world, by key. */
public interface class_5455 {
    /** The registry [key], when the world has it. */
    <E> Optional<class_2378<E>> method_33310(class_5321<? extends class_2378<? extends E>> key);

    /** A manager holding [registries]. */
    static class_5455 of(class_2378<?>... registries) {
        Map<class_5321<?>, class_2378<?>> byKey = new LinkedHashMap<>();
        for (class_2378<?> registry : registries) byKey.put(registry.getKey(), registry);
        return new class_5455() {
            @Override
            @SuppressWarnings("unchecked")
            public <E> Optional<class_2378<E>> method_33310(class_5321<? extends class_2378<? extends E>> key) {
                return Optional.ofNullable((class_2378<E>) byKey.get(key));
            }
        };
    }
}
