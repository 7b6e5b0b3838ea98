package io.github.lanvevan.cobblethemes

import net.minecraft.class_1109
import net.minecraft.class_1113
import net.minecraft.class_2960
import net.minecraft.class_3419
import net.minecraft.class_5819

/**
 * Looping sound instance used for previews; [startAt] is the offset to start playback at.
 */
class PreviewSoundInstance(
    id: class_2960,
    val startAt: Double = 0.0
) : class_1109(
    id, class_3419.field_15250, 1f, 1f,
    class_5819.method_43047(), true, 0,
    class_1113.class_1114.field_5478, 0.0, 0.0, 0.0, true
), IntroSound
