// Stand-in for Minecraft's Tessellator (net.minecraft.client.render.Tessellator), written from CobbleThemes' calls.
package net.minecraft;

/** Hands out vertex buffers; nothing reaches OpenGL. */
public class class_289 {
    private static final class_289 INSTANCE = new class_289();

    /** getInstance. */
    public static class_289 method_1348() {
        return INSTANCE;
    }

    /** begin: a new buffer for [mode] shapes of [format] vertices. */
    public class_287 method_60827(class_293.class_5596 mode, class_293 format) {
        return new class_287(mode, format);
    }
}
