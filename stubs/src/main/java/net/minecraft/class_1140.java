// Stand-in for Minecraft's SoundSystem (net.minecraft.client.sound.SoundSystem), written from CobbleThemes' calls.
package net.minecraft;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plays sound instances on sources of the stand-in audio device. It keeps, under the names SoundSystemMixin
 * shadows, the source of each playing sound (field_18950), the playing sounds by category (field_18951), the
 * ticking sounds (field_5557) and the tick before which a stopped sound is not yet let go (field_18952).
 * A tick (method_4857): ticking sounds tick and pass on their volume and pitch; a sound whose category is
 * silenced loses its source at once (its other entries are left behind, as in the game); a stopped sound is
 * let go once its end tick has passed; then every source plays a tick of its stream.
 * With the system property `cobblethemes.wavDir`, each sound played is written to `<dir>/<namespace>.<path>[-n].wav`.
 */
public class class_1140 {
    private static final Logger LOGGER = LoggerFactory.getLogger("SoundSystem");

    private final class_1144 soundManager;
    private final class_4237 loader;
    private final class_4235 channel = new class_4235();
    private final Map<class_1113, class_4235.class_4236> field_18950 = new HashMap<>();
    private final Multimap<class_3419, class_1113> field_18951 = HashMultimap.create();
    private final List<class_1117> field_5557 = new ArrayList<>();
    private final Map<class_1113, Integer> field_18952 = new HashMap<>();
    private final Map<class_3419, Float> categoryVolumes = new HashMap<>();
    private int ticks;

    public class_1140(class_1144 soundManager, class_4237 loader) {
        this.soundManager = soundManager;
        this.loader = loader;
    }

    public class_4237 getLoader() {
        return loader;
    }

    /** The volume of [category] (the options' slider), 1 unless set; MASTER is applied by the listener, not here. */
    public float getCategoryVolume(class_3419 category) {
        if (category == null || category == class_3419.field_15250) return 1.0F;
        return categoryVolumes.getOrDefault(category, 1.0F);
    }

    public void setCategoryVolume(class_3419 category, float volume) {
        categoryVolumes.put(category, Math.max(0.0F, Math.min(1.0F, volume)));
    }

    /** The volume a sound plays at: its own times its category's, 0..1. */
    private float method_4853(class_1113 sound) {
        return Math.max(0.0F, Math.min(1.0F, sound.method_4781() * getCategoryVolume(sound.method_4774())));
    }

    /** Starts [sound]: picks its file, opens a source, and gives it the stream (through getAudioStream when streamed). */
    public void play(class_1113 sound) {
        class_1146 set = sound.getSoundSet(soundManager);
        class_1111 picked = sound.getSound();
        if (set == null || picked == null || picked == class_1144.MISSING_SOUND) {
            LOGGER.debug("Unable to play unknown sound {}", sound.getId());
            return;
        }
        if (field_18950.containsKey(sound)) return;
        float volume = method_4853(sound);
        if (volume <= 0.0F) {
            LOGGER.debug("Skipped playing sound {}, volume was zero.", sound.getId());
            return;
        }
        float pitch = sound.getPitch();
        boolean repeatInstantly = sound.isRepeatable() && sound.getRepeatDelay() <= 0;
        class_4235.class_4236 source = channel.createSource();
        field_18952.put(sound, ticks + 20);
        field_18950.put(sound, source);
        field_18951.put(sound.method_4774(), sound);
        source.method_19735(s -> {
            s.setPitch(pitch);
            s.method_19647(volume);
        });
        CompletableFuture<class_4234> stream = picked.isStreamed()
            ? sound.getAudioStream(loader, picked.method_4766(), repeatInstantly)
            : loader.method_19744(picked.method_4766(), repeatInstantly);
        stream.whenComplete((opened, error) -> {
            if (error != null || opened == null) {
                LOGGER.warn("Failed to open the sound {} ({}): {}", sound.getId(), picked.method_4766(), error);
                source.method_19735(class_4224::stop);
                return;
            }
            if (source.isClosed()) {
                try {
                    opened.close();
                } catch (java.io.IOException ignored) {
                    // nothing more to do with a stream nobody plays
                }
                return;
            }
            source.method_19735(s -> {
                s.setStream(opened);
                record(s, sound.getId());
                s.play();
            });
        });
        if (sound instanceof class_1117 tickable) field_5557.add(tickable);
    }

    /** Writes what [source] plays to a new WAV file named after [id], when the start asked for one. */
    private static void record(class_4224 source, class_2960 id) {
        String dir = System.getProperty("cobblethemes.wavDir");
        if (dir == null || dir.isEmpty()) return;
        String name = id.method_12836() + "." + id.method_12832().replace('/', '.');
        Path file = Path.of(dir, name + ".wav");
        for (int n = 2; Files.exists(file); n++) file = Path.of(dir, name + "-" + n + ".wav");
        try {
            source.record(file);
        } catch (IOException e) {
            LOGGER.warn("Could not write {}: {}", file, e.toString());
        }
    }

    /** Stops [sound]; it is let go on a later tick. */
    public void stop(class_1113 sound) {
        class_4235.class_4236 source = field_18950.get(sound);
        if (source != null) source.method_19735(class_4224::stop);
    }

    /** Stops and lets go of every sound. */
    public void stopAll() {
        for (class_4235.class_4236 source : field_18950.values()) source.close();
        field_18950.clear();
        field_18951.clear();
        field_5557.clear();
        field_18952.clear();
        channel.close();
    }

    /** True while [sound] holds a source (playing, paused, or stopped and not yet let go). */
    public boolean isPlaying(class_1113 sound) {
        return field_18950.containsKey(sound);
    }

    /** Pauses the sounds of [category] (null: all) with the id [id] (null: any). */
    public void pause(class_2960 id, class_3419 category) {
        each(id, category, class_4224::pause);
    }

    /** Resumes the paused sounds of [category] (null: all) with the id [id] (null: any). */
    public void resume(class_2960 id, class_3419 category) {
        each(id, category, class_4224::method_19654);
    }

    private void each(class_2960 id, class_3419 category, java.util.function.Consumer<class_4224> action) {
        for (Map.Entry<class_1113, class_4235.class_4236> entry : new ArrayList<>(field_18950.entrySet())) {
            class_1113 sound = entry.getKey();
            if (category != null && sound.method_4774() != category) continue;
            if (id != null && !id.equals(sound.getId())) continue;
            entry.getValue().method_19735(action);
        }
    }

    /** The source manager of [sound], while it holds one. */
    public class_4235.class_4236 getSource(class_1113 sound) {
        return field_18950.get(sound);
    }

    /** The sounds holding a source. */
    public List<class_1113> getPlayingSounds() {
        return new ArrayList<>(field_18950.keySet());
    }

    /** One tick (1/20 s) of the sound system. */
    public void method_4857() {
        ticks++;
        for (class_1117 tickable : new ArrayList<>(field_5557)) {
            if (!tickable.isDone()) tickable.tick();
            if (tickable.isDone()) {
                stop(tickable);
            } else {
                class_4235.class_4236 source = field_18950.get(tickable);
                if (source != null) {
                    float volume = method_4853(tickable);
                    float pitch = tickable.getPitch();
                    source.method_19735(s -> {
                        s.method_19647(volume);
                        s.setPitch(pitch);
                    });
                }
            }
        }
        Iterator<Map.Entry<class_1113, class_4235.class_4236>> it = field_18950.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<class_1113, class_4235.class_4236> entry = it.next();
            class_1113 sound = entry.getKey();
            class_4235.class_4236 source = entry.getValue();
            if (getCategoryVolume(sound.method_4774()) <= 0.0F) {
                // the category is silenced: the source goes, the rest of the bookkeeping stays
                source.close();
                it.remove();
            } else if (source.isStopped()) {
                Integer end = field_18952.get(sound);
                if (end == null || end <= ticks) {
                    source.close();
                    it.remove();
                    field_18952.remove(sound);
                    field_18951.remove(sound.method_4774(), sound);
                    if (sound instanceof class_1117) field_5557.remove(sound);
                }
            }
        }
        channel.tick();
    }
}
