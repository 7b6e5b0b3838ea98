// Stand-in for Minecraft's ScreenTexts (net.minecraft.screen.ScreenTexts), written from CobbleThemes' calls.
package net.minecraft;

/** The shared button labels. */
public final class class_5244 {
    private class_5244() {
    }

    /** "Done". */
    public static final class_2561 field_24334 = class_2561.method_43471("gui.done");
    /** "Cancel". */
    public static final class_2561 field_24335 = class_2561.method_43471("gui.cancel");
    /** "Yes". */
    public static final class_2561 field_24336 = class_2561.method_43471("gui.yes");
    /** "No". */
    public static final class_2561 field_24337 = class_2561.method_43471("gui.no");
}
