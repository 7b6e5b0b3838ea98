package io.github.lanvevan.cobblethemes.config

import com.cobblemon.mod.common.client.sound.BattleMusicController
import com.cobblemon.mod.common.client.sound.instances.BattleMusicInstance
import io.github.lanvevan.cobblethemes.config.Ui.clickText
import io.github.lanvevan.cobblethemes.config.Ui.draw
import io.github.lanvevan.cobblethemes.config.Ui.group
import io.github.lanvevan.cobblethemes.config.Ui.playing
import io.github.lanvevan.cobblethemes.config.Ui.press
import io.github.lanvevan.cobblethemes.config.Ui.sounds
import io.github.lanvevan.cobblethemes.config.Ui.ticks
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import net.minecraft.class_1109
import net.minecraft.class_1113
import net.minecraft.class_2960
import net.minecraft.class_3419
import net.minecraft.class_5819
import net.minecraft.class_3414
import net.minecraft.class_4224.State.PAUSED
import net.minecraft.class_4224.State.PLAYING

class ThemePlayerTest {
    /** The player bar's controls, found from its time text: pause, stop, picker, previous, next, and the bar. */
    private class Bar(time: net.minecraft.class_332.Drawn, val width: Int) {
        val y = time.y + 2
        val pause = time.x - 23
        val stop = time.x - 12
        val next = pause + width - 18
        val previous = next - 11
        val picker = previous - 11
        val barY = time.y - 10
        fun seek(share: Double) = Ui.click(pause + share * (width - 10), barY)
    }

    private fun bar(): Bar {
        draw()
        return Bar(Ui.frame.first { it.text.matches(Regex("\\d:\\d\\d( / \\d:\\d\\d)?")) }, 145)
    }

    private val tune = "tunes:battle.tune"

    @Test
    fun `the theme player plays, pauses, stops, skips, seeks and picks, timed as intro plus loop`() = Ui.withTunePack {
        val block = Ui.profile(group("Tunes", listOf("pikachu"), listOf("alpha", tune, "alpha_labs")))
        Ui.open(BlockEditScreen(Ui.parent(), block))
        press("1. Tunes")
        var texts = draw()
        assertContains(texts, "0:00 / 0:02")
        assertTrue(playing().isEmpty())
        var b = bar()
        Ui.click(b.next + 3, b.y)
        assertEquals(listOf(tune), playing())
        assertContains(draw(), "0:00 / 0:05")
        assertContains(draw(b.pause + 10, b.barY), "Intro: 0:00 - 0:03")
        assertContains(draw(b.next, b.barY), "Loop: 0:03 - 0:05, every 0:02")
        b.seek(0.8)
        assertEquals(listOf(tune), playing(), sounds().toString())
        assertContains(draw(), "0:04 / 0:05")
        Ui.click(b.pause + 3, b.y)
        assertTrue(playing().isEmpty())
        assertContains(draw(), "0:04 / 0:05")
        Ui.click(b.pause + 3, b.y)
        assertEquals(listOf(tune), playing(), sounds().toString())
        Ui.click(b.previous + 3, b.y)
        assertEquals(listOf("cobblethemes:battle.pvw.alpha"), playing())
        // stop keeps the theme cued
        Ui.click(b.stop + 3, b.y)
        assertTrue(playing().isEmpty())
        assertContains(draw(), "alpha")
        Ui.click(b.picker + 3, b.y)
        draw()
        clickText("alpha_labs")
        assertEquals(listOf("cobblethemes:battle.pvw.alpha_labs"), playing())
        press("Done")
        assertTrue(playing().isEmpty())
    }

    @Test
    fun `music and records are held while a preview sounds, and stay held under battle music`() {
        val block = Ui.profile(group("Tunes", listOf("pikachu"), listOf("alpha")))
        Ui.open(BlockEditScreen(Ui.parent(), block))
        press("1. Tunes")
        val tracker = Ui.client.musicTracker
        ticks(25)
        val record = class_1109(class_2960.method_60655("cobblethemes", "battle.pvw.alpha_mega"), class_3419.field_15247, 1f, 1f,
            class_5819.method_43047(), true, 0, class_1113.class_1114.field_5478, 0.0, 0.0, 0.0, true)
        Ui.client.method_1483().method_4873(record)
        val held = listOf("minecraft:music.game", "cobblethemes:battle.pvw.alpha_mega")
        assertEquals(listOf(PLAYING, PLAYING), held.map { sounds()[it] })
        val b = bar()
        Ui.click(b.pause + 3, b.y)
        assertEquals(listOf(PAUSED, PAUSED), held.map { sounds()[it] })
        tracker.stop()
        ticks(25)
        assertNull(tracker.current)
        Ui.click(b.pause + 3, b.y)
        assertEquals(PLAYING, sounds()[held[1]])
        ticks(25)
        assertEquals(PLAYING, sounds()[held[0]])
        // battle music keeps them held after the preview
        BattleMusicController.initializeMusic(BattleMusicInstance(class_3414(class_2960.method_60655("cobblemon", "battle.pvw.default"))))
        Ui.click(b.pause + 3, b.y)
        Ui.click(b.pause + 3, b.y)
        assertEquals(listOf(PAUSED, PAUSED), held.map { sounds()[it] })
        BattleMusicController.endMusic()
        assertEquals(listOf(PLAYING, PLAYING), held.map { sounds()[it] })
        Ui.client.method_1483().method_4870(record)
        Ui.client.method_1483().method_4870(BattleMusicController.music)
    }
}
