// Stand-in for Minecraft's BufferRenderer (net.minecraft.client.render.BufferRenderer), written from CobbleThemes' calls.
package net.minecraft;

/** Takes built buffers: no OpenGL; their quads are drawn as boxes into the current GUI frame, and counted. */
public final class class_286 {
    private static long draws;

    private class_286() {
    }

    /** drawWithGlobalProgram. */
    public static void method_43433(class_9801 buffer) {
        draws++;
        class_332.drawBuilt(buffer);
    }

    public static long getDraws() {
        return draws;
    }
}
