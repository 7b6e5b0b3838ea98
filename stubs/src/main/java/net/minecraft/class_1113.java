// Stand-in for Minecraft's SoundInstance (net.minecraft.client.sound.SoundInstance), written from CobbleThemes' calls.
package net.minecraft;

import net.fabricmc.fabric.api.client.sound.v1.FabricSoundInstance;

/**
 * A sound to be played: which sound event, in which category, how loud, whether it repeats.
 * Extends FabricSoundInstance, whose default getAudioStream is how the sound system opens streamed sounds.
 */
public interface class_1113 extends FabricSoundInstance {
    /** The sound event's id. */
    class_2960 getId();

    /** Looks the sound event up in [manager] and picks the sound to play; null when the event is unknown. */
    class_1146 getSoundSet(class_1144 manager);

    /** The sound picked by getSoundSet (null before). */
    class_1111 getSound();

    /** The category. */
    class_3419 method_4774();

    /** The volume, 0..1 (before the category's). */
    float method_4781();

    float getPitch();

    boolean isRepeatable();

    /** Ticks between repeats; 0 repeats at once (the stream loops). */
    int getRepeatDelay();

    boolean isRelative();

    class_1114 getAttenuation();

    /** How the sound fades with distance. */
    enum class_1114 {
        /** NONE: heard the same everywhere. */
        field_5478
    }
}
