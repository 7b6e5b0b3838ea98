// Stand-in for Minecraft's WeightedSoundSet (net.minecraft.client.sound.WeightedSoundSet), written from CobbleThemes' calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The sounds of one sounds.json event; one of them is picked by weight each time it plays. */
public class class_1146 {
    private final class_2960 id;
    private final List<class_1111> sounds = new ArrayList<>();

    public class_1146(class_2960 id) {
        this.id = id;
    }

    public class_2960 getId() {
        return id;
    }

    public void add(class_1111 sound) {
        sounds.add(sound);
    }

    public List<class_1111> getSounds() {
        return Collections.unmodifiableList(sounds);
    }

    /** The sum of the weights. */
    public int getWeight() {
        int total = 0;
        // Negative weights count as 0 here; Minecraft sums them as given.
        for (class_1111 sound : sounds) total += Math.max(0, sound.getWeight());
        return total;
    }

    /** Picks one sound by weight; the missing sound when the set is empty. */
    public class_1111 method_4887(class_5819 random) {
        int total = getWeight();
        if (sounds.isEmpty() || total <= 0) return class_1144.MISSING_SOUND;
        int at = random.nextInt(total);
        for (class_1111 sound : sounds) {
            at -= Math.max(0, sound.getWeight());
            if (at < 0) return sound;
        }
        return sounds.get(sounds.size() - 1);
    }
}
