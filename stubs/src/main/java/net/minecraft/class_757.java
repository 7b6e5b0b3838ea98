// Stand-in for Minecraft's GameRenderer (net.minecraft.client.render.GameRenderer), written from CobbleThemes' calls.
package net.minecraft;

/** Only the shader lookup the mod uses. */
public class class_757 {
    private static final class_5944 POSITION_TEX_COLOR = new class_5944("position_tex_color");

    /** getPositionTexColorProgram. */
    public static class_5944 method_34543() {
        return POSITION_TEX_COLOR;
    }
}
