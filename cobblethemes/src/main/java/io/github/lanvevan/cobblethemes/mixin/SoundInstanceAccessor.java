/*
 * Generates a setter for class_1102's field_5447, and Mutable lifts any final modifier so
 * BattleMusicInstanceMixin can assign a category.
 */
package io.github.lanvevan.cobblethemes.mixin;

import net.minecraft.class_1102;
import net.minecraft.class_3419;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1102.class)
public interface SoundInstanceAccessor {
    @Accessor("field_5447") @Mutable
    void cobblethemes$setCategory(class_3419 category);
}
