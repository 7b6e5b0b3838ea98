// Stand-in for Cobblemon's SoundManagerDuck (the sound manager's added pause / resume), written from CobbleThemes' calls.
package com.cobblemon.mod.common.duck

import net.minecraft.class_2960
import net.minecraft.class_3419

/** Pauses or resumes the playing sounds with this id (null: any) in this category (null: any). */
interface SoundManagerDuck {
    fun pauseSounds(id: class_2960?, category: class_3419?)
    fun resumeSounds(id: class_2960?, category: class_3419?)
}
