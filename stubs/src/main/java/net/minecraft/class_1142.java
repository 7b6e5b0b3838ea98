// Stand-in for Minecraft's MusicTracker (net.minecraft.client.sound.MusicTracker), written from CobbleThemes' calls.
package net.minecraft;

/** Starts the game music when none plays (after a short pause), in the MUSIC category. */
public class class_1142 {
    /** Ticks of silence before the next piece starts. */
    public static final int DELAY = 20;

    private final class_1144 soundManager;
    private final class_2960 musicId;
    private final class_5819 random = class_5819.method_43047();
    private class_1113 current;
    private int timeUntilNextSong = DELAY;

    /** @param musicId the sound event of the game music, e.g. `minecraft:music.game` */
    public class_1142(class_1144 soundManager, class_2960 musicId) {
        this.soundManager = soundManager;
        this.musicId = musicId;
    }

    /** One tick: forgets a piece that has ended; starts one once the pause is over. */
    public void method_18669() {
        if (current != null && !soundManager.method_4877(current)) {
            current = null;
            timeUntilNextSong = DELAY;
        }
        if (current == null && timeUntilNextSong-- <= 0) play();
    }

    /** Starts the game music now. */
    public void play() {
        current = new class_1109(musicId, class_3419.field_15253, 1.0F, 1.0F, random, false, 0,
            class_1113.class_1114.field_5478, 0.0, 0.0, 0.0, true);
        soundManager.method_4873(current);
        timeUntilNextSong = Integer.MAX_VALUE;
    }

    /** Stops the piece playing, if any. */
    public void stop() {
        if (current != null) soundManager.method_4870(current);
        current = null;
        timeUntilNextSong = DELAY;
    }

    /** The piece started last (null when none). */
    public class_1113 getCurrent() {
        return current;
    }
}
