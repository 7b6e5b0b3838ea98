// Stand-in for Cobblemon's BattleMusicInstance, written from CobbleThemes' calls.
package com.cobblemon.mod.common.client.sound.instances

import net.minecraft.class_1109
import net.minecraft.class_1113
import net.minecraft.class_1117
import net.minecraft.class_3414
import net.minecraft.class_3419
import net.minecraft.class_5819

/** Looping, unattenuated battle music in the MUSIC category; once asked to fade, it lowers to silence and ends. */
class BattleMusicInstance(sound: class_3414, volume: Float = 1f, pitch: Float = 1f) : class_1109(
    sound.method_14833(), class_3419.field_15253, volume, pitch,
    class_5819.method_43047(), true, 0,
    class_1113.class_1114.field_5478, 0.0, 0.0, 0.0, true
), class_1117 {
    var isFading = false
        private set
    private var done = false
    private var fadeFrom = 0f
    private var fadedTicks = 0

    /** Starts fading out from the current volume. */
    fun setFade() {
        if (isFading) return
        isFading = true
        fadeFrom = this.volume
    }

    override fun isDone(): Boolean = done

    override fun tick() {
        if (!isFading || done) return
        fadedTicks++
        this.volume = fadeFrom * (1f - fadedTicks.toFloat() / FADE_TICKS).coerceAtLeast(0f)
        done = fadedTicks >= FADE_TICKS
    }

    private companion object {
        const val FADE_TICKS = 60
    }
}
