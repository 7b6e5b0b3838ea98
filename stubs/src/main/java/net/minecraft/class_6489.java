// Stand-in for Minecraft's GameVersion (net.minecraft.GameVersion), written from CobbleThemes' calls.
package net.minecraft;

/** The game's version. */
public interface class_6489 {
    /** The pack format of [type] for this version. */
    int method_48017(class_3264 type);
}
