// Stand-in for Minecraft's TagKey (net.minecraft.registry.tag.TagKey), written from CobbleThemes' calls.
package net.minecraft;

/** A tag of a registry: the registry's key and the tag's id (comp_327). */
public record class_6862<T>(class_5321<? extends class_2378<T>> comp_326, class_2960 comp_327) {
    public static <T> class_6862<T> of(class_5321<? extends class_2378<T>> registry, class_2960 id) {
        return new class_6862<>(registry, id);
    }
}
