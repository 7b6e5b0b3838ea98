// Stand-in for Minecraft's Biome (net.minecraft.world.biome.Biome), written from CobbleThemes' calls.
package net.minecraft;

/** A biome. The mod only names biomes by their registry ids, so the value carries nothing. */
public class class_1959 {
}
