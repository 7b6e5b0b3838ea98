/*
 * Runs after the matched BattleMusicInstance constructor and overwrites the new instance's
 * category through SoundInstanceAccessor.
 */
package io.github.lanvevan.cobblethemes.mixin;

import com.cobblemon.mod.common.client.sound.instances.BattleMusicInstance;

import net.minecraft.class_3419;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Moves battle music onto its own BATTLE sound category.
@Mixin(BattleMusicInstance.class)
public abstract class BattleMusicInstanceMixin {

    /**
     * TAIL lets the constructor's own category assignment happen first. The constant is looked up
     * by name because SoundCategoryMixin adds it at runtime.
     */
    @Inject(method = "<init>(Lnet/minecraft/class_3414;FF)V", at = @At("TAIL"))
    private void cobblethemes$rerouteChannel(CallbackInfo ci) {
        ((SoundInstanceAccessor) this).cobblethemes$setCategory(class_3419.valueOf("BATTLE"));
    }
}
