// Stand-in for Minecraft's SoundEvents (net.minecraft.sound.SoundEvents), written from CobbleThemes' calls.
package net.minecraft;

/** The game's sound events the mod names. */
public final class class_3417 {
    private class_3417() {
    }

    /** INTENTIONALLY_EMPTY: a sound event with no sound, used to mean "no music". */
    public static final class_3414 field_42593 = new class_3414(class_2960.method_60655("minecraft", "intentionally_empty"));
}
