// Stand-in for Minecraft's AbstractSoundInstance (net.minecraft.client.sound.AbstractSoundInstance), written from CobbleThemes' calls.
package net.minecraft;

/** The state every sound instance keeps. The category is final (SoundInstanceAccessor sets it through @Mutable). */
public abstract class class_1102 implements class_1113 {
    protected class_1111 sound;
    /** The category. */
    protected final class_3419 field_5447;
    protected final class_2960 id;
    protected float volume = 1.0F;
    protected float pitch = 1.0F;
    protected double x;
    protected double y;
    protected double z;
    protected boolean repeat;
    protected int repeatDelay;
    protected class_1113.class_1114 attenuation = class_1113.class_1114.field_5478;
    protected boolean relative;
    protected final class_5819 random;

    protected class_1102(class_2960 id, class_3419 category, class_5819 random) {
        this.id = id;
        this.field_5447 = category;
        this.random = random;
    }

    protected class_1102(class_3414 sound, class_3419 category, class_5819 random) {
        this(sound.method_14833(), category, random);
    }

    @Override
    public class_2960 getId() {
        return id;
    }

    @Override
    public class_1146 getSoundSet(class_1144 manager) {
        class_1146 set = manager.method_4869(id);
        sound = set == null ? class_1144.MISSING_SOUND : set.method_4887(random);
        return set;
    }

    @Override
    public class_1111 getSound() {
        return sound;
    }

    @Override
    public class_3419 method_4774() {
        return field_5447;
    }

    @Override
    public float method_4781() {
        // Until getSoundSet has picked a sound, this stub and getPitch return the field alone;
        // Minecraft multiplies by the sound's value without a null check, so it throws there.
        return volume * (sound == null ? 1.0F : sound.getVolume());
    }

    @Override
    public float getPitch() {
        return pitch * (sound == null ? 1.0F : sound.getPitch());
    }

    @Override
    public boolean isRepeatable() {
        return repeat;
    }

    @Override
    public int getRepeatDelay() {
        return repeatDelay;
    }

    @Override
    public boolean isRelative() {
        return relative;
    }

    @Override
    public class_1113.class_1114 getAttenuation() {
        return attenuation;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + "]";
    }
}
