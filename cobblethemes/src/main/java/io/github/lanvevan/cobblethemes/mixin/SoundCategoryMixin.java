/*
 * Extends the class_3419 enum once its static initializer has built the declared constants. A copy
 * of $VALUES one slot longer gets a constant made through the private enum constructor, and the
 * copy replaces $VALUES.
 */
package io.github.lanvevan.cobblethemes.mixin;

import java.util.Arrays;

import net.minecraft.class_3419;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Adds a BATTLE sound category for battle music.
@Mixin(class_3419.class)
public abstract class SoundCategoryMixin {
    /**
     * Mutable lets the final array backing values() be reassigned.
     */
    @Shadow @Final @Mutable private static class_3419[] $VALUES;

    @Invoker("<init>")
    private static class_3419 cobblethemes$create(String internalName, int ordinal, String name) {
        // The invoker replaces this body, so it never runs.
        throw new AssertionError();
    }

    // BATTLE("battle"), appended once the vanilla constants exist.
    @Inject(method = "<clinit>", at = @At("TAIL"))
    private static void cobblethemes$addBattle(CallbackInfo ci) {
        class_3419[] values = Arrays.copyOf($VALUES, $VALUES.length + 1);
        // The ordinal equals the new slot's index, which is the old length; with 10 declared
        // constants, BATTLE gets ordinal 10.
        values[values.length - 1] = cobblethemes$create("BATTLE", values.length - 1, "battle");
        $VALUES = values;
    }
}
