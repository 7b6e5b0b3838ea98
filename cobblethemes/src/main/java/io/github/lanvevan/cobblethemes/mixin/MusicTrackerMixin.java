/*
 * Cancels the injected class_1142 method at its start whenever ThemePlayer.getHoldsMusic() is
 * true, so that method does nothing while the flag stays set.
 */
package io.github.lanvevan.cobblethemes.mixin;

import io.github.lanvevan.cobblethemes.config.ThemePlayer;

import net.minecraft.class_1142;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1142.class)
public abstract class MusicTrackerMixin {
    @Inject(method = "method_18669", at = @At("HEAD"), cancellable = true)
    private void cobblethemes$holdMusic(CallbackInfo ci) {
        if (ThemePlayer.getHoldsMusic()) ci.cancel();
    }
}
