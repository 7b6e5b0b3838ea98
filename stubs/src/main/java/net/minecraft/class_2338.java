// Stand-in for Minecraft's BlockPos (net.minecraft.util.math.BlockPos), written from CobbleThemes' calls.
package net.minecraft;

/** A block position. */
public record class_2338(int x, int y, int z) {
    public static final class_2338 ORIGIN = new class_2338(0, 0, 0);
}
