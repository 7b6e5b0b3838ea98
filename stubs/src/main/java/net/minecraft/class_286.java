// Stand-in for Minecraft's BufferRenderer (net.minecraft.client.render.BufferRenderer), written from CobbleThemes' calls.
package net.minecraft;

/** Takes built buffers; nothing reaches OpenGL, only the draws are counted. */
public final class class_286 {
    private static long draws;

    private class_286() {
    }

    /** drawWithGlobalProgram. */
    public static void method_43433(class_9801 buffer) {
        draws++;
    }

    public static long getDraws() {
        return draws;
    }
}
