// Stand-in for Minecraft's RenderSystem (com.mojang.blaze3d.systems.RenderSystem), written from CobbleThemes' calls.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.class_2960;
import net.minecraft.class_5944;

/** Keeps the render state the mod sets; no OpenGL. The GUI's texture boxes take the shader colour. */
public final class RenderSystem {
    private static final float[] shaderColor = {1f, 1f, 1f, 1f};
    private static final class_2960[] shaderTextures = new class_2960[12];
    private static Supplier<class_5944> shader;
    private static int boundTexture;
    private static boolean blend;

    private RenderSystem() {
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        shaderColor[0] = red;
        shaderColor[1] = green;
        shaderColor[2] = blue;
        shaderColor[3] = alpha;
    }

    public static float[] getShaderColor() {
        return shaderColor.clone();
    }

    /** bindTexture: there is no OpenGL context to bind a texture in, as the real one would need. */
    public static void bindTexture(int texture) {
        throw new IllegalStateException("No OpenGL context to bind texture " + texture + " in");
    }

    public static int getBoundTexture() {
        return boundTexture;
    }

    public static void setShaderTexture(int slot, class_2960 texture) {
        shaderTextures[slot] = texture;
    }

    public static class_2960 getShaderTexture(int slot) {
        return shaderTextures[slot];
    }

    public static void setShader(Supplier<class_5944> program) {
        shader = program;
    }

    public static class_5944 getShader() {
        return shader == null ? null : shader.get();
    }

    public static void enableBlend() {
        blend = true;
    }

    public static void defaultBlendFunc() {
    }
}
