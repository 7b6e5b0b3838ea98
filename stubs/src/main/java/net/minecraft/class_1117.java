// Stand-in for Minecraft's TickableSoundInstance (net.minecraft.client.sound.TickableSoundInstance), written from CobbleThemes' calls.
package net.minecraft;

/** A sound instance the sound system ticks while it plays (volume and pitch are re-read each tick). */
public interface class_1117 extends class_1113 {
    /** True once the sound wants to stop. */
    boolean isDone();

    /** Called once per tick while it plays. */
    void tick();
}
