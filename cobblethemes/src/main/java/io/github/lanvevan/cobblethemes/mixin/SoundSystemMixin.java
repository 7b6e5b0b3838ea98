/*
 * Appends three steps, in order, to the end of class_1140's method_4857: advancing an active
 * fade-in, following the current battle music while it fades, and pruning field_18952 entries that
 * have no source in field_18950. The fields cobblethemes$holding and cobblethemes$ended record
 * which battle music instance is being waited on and which has been handled. The end of a fade and
 * the loss of the music's source both call cobblethemes$giveBack, which resets the fade list and
 * tick counter that cobblethemes$fadeIn advances.
 */
package io.github.lanvevan.cobblethemes.mixin;

import com.cobblemon.mod.common.client.sound.BattleMusicController;
import com.cobblemon.mod.common.client.sound.instances.BattleMusicInstance;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.class_1113;
import net.minecraft.class_1117;
import net.minecraft.class_1140;
import net.minecraft.class_3419;
import net.minecraft.class_4235;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Keeps the categories Cobblemon filters during battle silent while battle music
// fades out, fades them back in afterwards, and cleans up sounds whose channel is gone.
@Mixin(class_1140.class)
public abstract class SoundSystemMixin {
    @Shadow @Final private Map<class_1113, class_4235.class_4236> field_18950;
    @Shadow @Final private Multimap<class_3419, class_1113> field_18951;
    @Shadow @Final private List<class_1117> field_5557;
    @Shadow @Final private Map<class_1113, Integer> field_18952;
    /**
     * Fade length in ticks, so the volume share rises by 1/30 each tick.
     */
    @Unique private static final int FADE_IN_TICKS = 30;
    @Shadow private float method_4853(class_1113 sound) { return 0; }
    @Unique private final List<class_1113> cobblethemes$fadingIn = new ArrayList<>();
    @Unique private int cobblethemes$fadeTicks;
    @Unique private class_1113 cobblethemes$holding;
    /**
     * Set once a fade-out has been handed back, so the same instance is not handled again.
     */
    @Unique private class_1113 cobblethemes$ended;

    @Inject(method = "method_4857", at = @At("TAIL"))
    private void cobblethemes$tick(CallbackInfo ci) {
        if (!cobblethemes$fadingIn.isEmpty()) cobblethemes$fadeIn();
        cobblethemes$followBattleEnd();
        // When field_18952 has no more entries than field_18950, the scan is skipped on the
        // assumption that no entry lacks a source.
        if (field_18952.size() <= field_18950.size()) return;
        boolean battleMusicMuted = false;
        // Drop sounds that no longer have a channel; if battle music was one, hand the held sounds back.
        for (Iterator<class_1113> it = field_18952.keySet().iterator(); it.hasNext(); ) {
            class_1113 sound = it.next();
            if (field_18950.containsKey(sound)) continue;
            it.remove();
            field_18951.remove(sound.method_4774(), sound);
            field_5557.remove(sound);
            // Only the instance the controller currently plays counts; other battle music leaving
            // has no effect.
            battleMusicMuted |= sound instanceof BattleMusicInstance
                    && sound == BattleMusicController.INSTANCE.getMusic();
        }
        if (battleMusicMuted) cobblethemes$giveBack(true);
    }

    // While fading battle music is still audible, the filtered categories stay muted;
    // once it is gone, they are faded back in.
    @Unique private void cobblethemes$followBattleEnd() {
        var music = BattleMusicController.INSTANCE.getMusic();
        // Nothing happens unless the current music is fading and has not already been handed back.
        if (!music.isFading() || music == cobblethemes$ended) return;
        // While its source exists and method_4781 is positive, every held source gets 0 passed to
        // method_19647 on each tick.
        if (field_18950.containsKey(music) && music.method_4781() > 0) {
            cobblethemes$holding = music;
            cobblethemes$eachHeld((s, source) -> source.method_19735(f -> f.method_19647(0)));
        } else if (music == cobblethemes$holding) {
            cobblethemes$ended = music;
            cobblethemes$giveBack(false);
        }
    }

    // Starts the held sounds from silence, resuming their channels if asked, and queues them for fading in.
    @Unique private void cobblethemes$giveBack(boolean resume) {
        // Clearing here restarts any fade already running from tick zero.
        cobblethemes$fadingIn.clear();
        cobblethemes$fadeTicks = 0;
        cobblethemes$eachHeld((s, source) -> {
            source.method_19735(f -> {
                f.method_19647(0);
                // method_19654 runs only from the cleanup path in tick, where resume is true.
                if (resume) f.method_19654();
            });
            cobblethemes$fadingIn.add(s);
        });
    }

    @Unique private void cobblethemes$eachHeld(BiConsumer<class_1113, class_4235.class_4236> action) {
        // Walks only the categories the controller filters and skips sounds without a source.
        for (class_3419 category : BattleMusicController.INSTANCE.getFilteredCategories())
            for (class_1113 sound : field_18951.get(category)) {
                class_4235.class_4236 source = field_18950.get(sound);
                if (source != null) action.accept(sound, source);
            }
    }

    @Unique private void cobblethemes$fadeIn() {
        // Tick 1 gives 1/30, about 0.033; tick 15 gives 0.5; tick 30 and later give 1.
        float share = Math.min(1, ++cobblethemes$fadeTicks / (float) FADE_IN_TICKS);
        for (class_1113 sound : cobblethemes$fadingIn) {
            class_4235.class_4236 source = field_18950.get(sound);
            // Sounds whose source vanished are skipped but stay listed until the fade ends.
            if (source == null) continue;
            float volume = method_4853(sound) * share;
            source.method_19735(f -> f.method_19647(volume));
        }
        if (share >= 1) cobblethemes$fadingIn.clear();
    }
}
