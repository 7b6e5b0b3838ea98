// Stand-in for Minecraft's SoundManager (net.minecraft.client.sound.SoundManager), written from CobbleThemes' calls.
package net.minecraft;

import java.io.Reader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.cobblemon.mod.common.duck.SoundManagerDuck;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The sound events of every `sounds.json` (each namespace, every pack, later packs adding to or replacing
 * earlier ones), and the front of the sound system: play, stop, "is playing", and Cobblemon's pause / resume
 * of a category (SoundManagerDuck, which a Cobblemon mixin adds to the real one).
 */
public class class_1144 implements SoundManagerDuck {
    private static final Logger LOGGER = LoggerFactory.getLogger("SoundManager");

    /** The sound of an unknown event: plays nothing. */
    public static final class_1111 MISSING_SOUND = new class_1111(class_2960.method_60655("minecraft", "empty"), 1.0F, 1.0F, 1, false);

    private final Map<class_2960, class_1146> sounds = new HashMap<>();
    private final class_1140 soundSystem;

    public class_1144(class_3300 resources) {
        this.soundSystem = new class_1140(this, new class_4237(resources));
    }

    public class_1140 getSoundSystem() {
        return soundSystem;
    }

    /** Plays [sound]. */
    public void method_4873(class_1113 sound) {
        soundSystem.play(sound);
    }

    /** Stops [sound]. */
    public void method_4870(class_1113 sound) {
        soundSystem.stop(sound);
    }

    /** True while [sound] plays (or is paused). */
    public boolean method_4877(class_1113 sound) {
        return soundSystem.isPlaying(sound);
    }

    /** The sound event [id], or null when no sounds.json declares it. */
    public class_1146 method_4869(class_2960 id) {
        return sounds.get(id);
    }

    /** Every sound event known. */
    public Map<class_2960, class_1146> getSounds() {
        return Collections.unmodifiableMap(sounds);
    }

    public void stopAll() {
        soundSystem.stopAll();
    }

    /** One tick of the sound system. */
    public void tick() {
        soundSystem.method_4857();
    }

    @Override
    public void pauseSounds(class_2960 id, class_3419 category) {
        soundSystem.pause(id, category);
    }

    @Override
    public void resumeSounds(class_2960 id, class_3419 category) {
        soundSystem.resume(id, category);
    }

    /** Reads the sound events again from [resources]: `<namespace>:sounds.json` of every pack, lowest first. */
    public void reload(class_3300 resources) {
        soundSystem.stopAll();
        sounds.clear();
        for (String namespace : resources.method_14487()) {
            for (class_3298 resource : resources.method_14489(class_2960.method_60655(namespace, "sounds.json"))) {
                try (Reader reader = resource.method_43039()) {
                    JsonObject events = JsonParser.parseReader(reader).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> event : events.entrySet()) {
                        class_2960 id = class_2960.method_12829(namespace + ":" + event.getKey());
                        if (id == null || !event.getValue().isJsonObject()) continue;
                        readEvent(namespace, id, event.getValue().getAsJsonObject());
                    }
                } catch (Exception e) {
                    LOGGER.warn("Invalid {}:sounds.json in pack {}: {}", namespace, resource.method_14480(), e.toString());
                }
            }
        }
    }

    private void readEvent(String namespace, class_2960 id, JsonObject event) {
        boolean replace = event.has("replace") && event.get("replace").getAsBoolean();
        class_1146 set = replace ? null : sounds.get(id);
        if (set == null) {
            set = new class_1146(id);
            sounds.put(id, set);
        }
        if (!event.has("sounds")) return;
        for (JsonElement element : event.getAsJsonArray("sounds")) {
            String name;
            float volume = 1.0F;
            float pitch = 1.0F;
            int weight = 1;
            boolean stream = false;
            if (element.isJsonObject()) {
                JsonObject sound = element.getAsJsonObject();
                if (sound.has("type") && !"file".equals(sound.get("type").getAsString())) continue;
                name = sound.get("name").getAsString();
                if (sound.has("volume")) volume = sound.get("volume").getAsFloat();
                if (sound.has("pitch")) pitch = sound.get("pitch").getAsFloat();
                if (sound.has("weight")) weight = sound.get("weight").getAsInt();
                if (sound.has("stream")) stream = sound.get("stream").getAsBoolean();
            } else {
                name = element.getAsString();
            }
            class_2960 file = class_2960.method_12829(name.contains(":") ? name : namespace + ":" + name);
            if (file == null) continue;
            set.add(new class_1111(file, volume, pitch, weight, stream));
        }
    }
}
