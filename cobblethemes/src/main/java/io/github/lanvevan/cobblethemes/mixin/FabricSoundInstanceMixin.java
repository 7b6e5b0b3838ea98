/*
 * Replaces stream loading for battle music and IntroSound instances. The intro stream named by
 * IntroSound.introOf and the main stream load side by side and are joined into an
 * AudioStreamWithIntro when the intro exists. For a PreviewSoundInstance with a positive start
 * offset, the result is also wrapped in a SeekedAudioStream.
 */
package io.github.lanvevan.cobblethemes.mixin;

import com.cobblemon.mod.common.client.sound.instances.BattleMusicInstance;

import io.github.lanvevan.cobblethemes.AudioStreamWithIntro;
import io.github.lanvevan.cobblethemes.IntroSound;
import io.github.lanvevan.cobblethemes.PreviewSoundInstance;
import io.github.lanvevan.cobblethemes.SeekedAudioStream;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.client.sound.v1.FabricSoundInstance;
import net.minecraft.class_2960;
import net.minecraft.class_4234;
import net.minecraft.class_4237;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Puts an optional intro in front of the looping stream of battle music and intro
// sounds; previews may start partway into the stream.
@Mixin(FabricSoundInstance.class)
public interface FabricSoundInstanceMixin {

    @Inject(method = "getAudioStream", at = @At("HEAD"), cancellable = true)
    default void cobblethemes$injectIntro(class_4237 loader, class_2960 id, boolean repeatInstantly,
            CallbackInfoReturnable<CompletableFuture<class_4234>> cir) {
        // Every other sound returns early and keeps the default loading.
        if (!((Object) this instanceof BattleMusicInstance) && !(this instanceof IntroSound)) return;
        class_2960 introId = IntroSound.introOf(id);
        // A missing intro resolves to null and the loop plays on its own.
        CompletableFuture<class_4234> intro = loader.method_19744(introId, false)
                .exceptionally(ex -> null);
        // Only the main stream honours repeatInstantly; the intro is always loaded non-repeating.
        CompletableFuture<class_4234> loop = loader.method_19744(id, repeatInstantly);
        // The result waits for both loads, and a failed main load fails the whole future.
        CompletableFuture<class_4234> combined = intro.thenCombine(loop,
                (i, l) -> i == null ? l : new AudioStreamWithIntro(i, l));
        if ((Object) this instanceof PreviewSoundInstance p && p.getStartAt() > 0) {
            double startAt = p.getStartAt();
            // Seeking wraps the combined stream, so the offset counts from the intro's start when
            // there is one.
            combined = combined.thenApply(s -> new SeekedAudioStream(s, startAt));
        }
        // Setting the return value cancels the default loader.
        cir.setReturnValue(combined);
    }
}
