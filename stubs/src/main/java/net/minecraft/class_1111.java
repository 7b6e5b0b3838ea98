// Stand-in for Minecraft's Sound (net.minecraft.client.sound.Sound), written from CobbleThemes' calls.
package net.minecraft;

/** One entry of a sounds.json event: an Ogg file with its volume, pitch, weight and streaming flag. */
public class class_1111 {
    private final class_2960 id;
    private final float volume;
    private final float pitch;
    private final int weight;
    private final boolean stream;

    /** [id] is the entry's `name`, e.g. `cobblethemes:themes/x` for the file `assets/cobblethemes/sounds/themes/x.ogg`. */
    public class_1111(class_2960 id, float volume, float pitch, int weight, boolean stream) {
        this.id = id;
        this.volume = volume;
        this.pitch = pitch;
        this.weight = weight;
        this.stream = stream;
    }

    /** The entry's name, as written in sounds.json. */
    public class_2960 getId() {
        return id;
    }

    /** The file the sound plays: `namespace:sounds/<name>.ogg` (what the mod reads Ogg headers from). */
    public class_2960 method_4766() {
        return class_2960.method_60655(id.method_12836(), "sounds/" + id.method_12832() + ".ogg");
    }

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }

    public int getWeight() {
        return weight;
    }

    /** True for a streamed sound (long music), read through FabricSoundInstance.getAudioStream. */
    public boolean isStreamed() {
        return stream;
    }

    @Override
    public String toString() {
        return "Sound[" + id + "]";
    }
}
