// Stand-in for Cobblemon's BattleMusicController, written from CobbleThemes' calls.
package com.cobblemon.mod.common.client.sound

import com.cobblemon.mod.common.client.sound.instances.BattleMusicInstance
import com.cobblemon.mod.common.duck.SoundManagerDuck
import net.minecraft.class_310
import net.minecraft.class_3417
import net.minecraft.class_3419

/** Plays the battle music, holding the filtered categories paused while it sounds. */
object BattleMusicController {
    /** The categories paused during battle music. */
    val filteredCategories: List<class_3419> = listOf(class_3419.field_15253, class_3419.field_15247)

    /** The current (or last) battle music; before any battle, a silent one that never played. */
    var music = BattleMusicInstance(class_3417.field_42593, 1f, 1f)
        private set

    private val soundManager get() = class_310.method_1551().method_1483()

    /** Stops the music before, pauses the filtered categories and plays [newMusic]. */
    fun initializeMusic(newMusic: BattleMusicInstance) {
        soundManager.method_4870(music)
        music = newMusic
        val duck = soundManager as SoundManagerDuck
        filteredCategories.forEach { duck.pauseSounds(null, it) }
        soundManager.method_4873(newMusic)
    }

    /** Fades the music out and resumes the filtered categories. */
    fun endMusic() {
        music.setFade()
        val duck = soundManager as SoundManagerDuck
        filteredCategories.forEach { duck.resumeSounds(null, it) }
    }
}
