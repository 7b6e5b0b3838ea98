// Stand-in for Minecraft's RegistryKeys (net.minecraft.registry.RegistryKeys), written from CobbleThemes' calls.
package net.minecraft;

/** The keys of the registries the mod looks up. */
public final class class_7924 {
    private class_7924() {
    }

    /** BIOME: `minecraft:worldgen/biome`. */
    public static final class_5321<class_2378<class_1959>> field_41236 =
        class_5321.ofRegistry(class_2960.method_60655("minecraft", "worldgen/biome"));
}
