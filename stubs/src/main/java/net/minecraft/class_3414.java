// Stand-in for Minecraft's SoundEvent (net.minecraft.sound.SoundEvent), written from CobbleThemes' calls.
package net.minecraft;

/** A sound event: the id of an entry of some sounds.json. */
public class class_3414 {
    private final class_2960 id;

    public class_3414(class_2960 id) {
        this.id = id;
    }

    /** The sound event's id. */
    public class_2960 method_14833() {
        return id;
    }

    @Override
    public String toString() {
        return "SoundEvent[" + id + "]";
    }
}
