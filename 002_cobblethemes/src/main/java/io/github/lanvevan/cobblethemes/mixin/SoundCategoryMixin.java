package io.github.lanvevan.cobblethemes.mixin;

import net.minecraft.class_3419;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

// Adds a BATTLE sound category for battle music.
@Mixin(class_3419.class)
public enum SoundCategoryMixin {
    BATTLE("battle");

    @Shadow
    private SoundCategoryMixin(String name) {
    }
}
