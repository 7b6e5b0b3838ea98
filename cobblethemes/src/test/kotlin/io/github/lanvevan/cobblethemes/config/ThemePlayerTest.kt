/*
 * Drives a group's theme player bar on a test screen. It checks results through the drawn texts
 * and through the source state of each sound in the sound system. Bar turns the place where the
 * time text was drawn into click points for each control, so a frame must be drawn before any
 * click. The first test walks a group's three themes through every control. The second checks that
 * game music and a record pause while a preview sounds, resume after it, and stay paused under
 * battle music.
 */
package io.github.lanvevan.cobblethemes.config

import io.github.lanvevan.cobblethemes.ScreenDriver
import com.cobblemon.mod.common.client.sound.BattleMusicController
import com.cobblemon.mod.common.client.sound.instances.BattleMusicInstance
import io.github.lanvevan.cobblethemes.config.Ui.clickText
import io.github.lanvevan.cobblethemes.config.Ui.draw
import io.github.lanvevan.cobblethemes.config.Ui.group
import io.github.lanvevan.cobblethemes.config.Ui.playing
import io.github.lanvevan.cobblethemes.ScreenDriver.press
import io.github.lanvevan.cobblethemes.config.Ui.sounds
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
import net.minecraft.class_332
import net.minecraft.class_3414
import net.minecraft.class_4224.State.PAUSED
import net.minecraft.class_4224.State.PLAYING

class ThemePlayerTest {
    /** The player bar's controls, found from its time text. */
    private class Bar(time: class_332.Drawn, val width: Int) {
        /**
         * Every control is clicked 2 pixels below the time text's top and 3 pixels right of its
         * offset. Pause sits 23 pixels and stop 12 pixels left of the time. Next is 18 pixels
         * short of pause plus width. Previous and picker follow leftward from next, 11 pixels
         * apart.
         */
        val y = time.y + 2
        val pause = time.x - 23
        val stop = time.x - 12
        val next = pause + width - 18
        val previous = next - 11
        val picker = previous - 11
        val barY = time.y - 10
        fun press(x: Int) = ScreenDriver.click(x + 3, y)
        /**
         * Seek clicks share of (width - 10) pixels right of pause, on the bar row 10 pixels above
         * the time: 0.8 gives pause + 108, which the first test reads back as 0:04 of 0:05.
         */
        fun seek(share: Double) = ScreenDriver.click(pause + share * (width - 10), barY)
    }

    private fun bar(): Bar {
        draw()
        // The first drawn text shaped as m:ss, with or without a total, is taken as the time, and
        // the bar width is a fixed 145 pixels.
        return Bar(Ui.frame.first { it.text.matches(Regex("\\d:\\d\\d( / \\d:\\d\\d)?")) }, 145)
    }

    private val tune = "tunes:battle.tune"

    @Test
    fun `the theme player plays, pauses, stops, skips, seeks and picks, timed as intro plus loop`() = Ui.withTunePack {
        val block = Ui.profile(group("Tunes", listOf("pikachu"), listOf("alpha", tune, "alpha_labs")))
        ScreenDriver.open(BlockEditScreen(Ui.parent(), block))
        press("1. Tunes")
        // Before any press, the first theme, alpha, is cued with its length, but nothing sounds.
        assertContains(draw(), "0:00 / 0:02")
        assertTrue(playing().isEmpty())
        val b = bar()
        // Next moves from alpha to tune, the second theme, and starts it; its 0:05 total is the 3
        // s intro plus one 2 s loop.
        b.press(b.next)
        assertEquals(listOf(tune), playing())
        assertContains(draw(), "0:00 / 0:05")
        // Hovering the bar near its start and near its end shows the intro and loop spans.
        assertContains(draw(b.pause + 10, b.barY), "Intro: 0:00 - 0:03")
        assertContains(draw(b.next, b.barY), "Loop: 0:03 - 0:05, every 0:02")
        b.seek(0.8)
        assertEquals(listOf(tune), playing())
        assertContains(draw(), "0:04 / 0:05")
        // The first pause silences the theme but keeps its 0:04 place; the second resumes it.
        b.press(b.pause)
        assertTrue(playing().isEmpty())
        assertContains(draw(), "0:04 / 0:05")
        b.press(b.pause)
        assertEquals(listOf(tune), playing())
        b.press(b.previous)
        // Previous returns to alpha, whose sound id carries the cobblethemes:battle.pvw. prefix,
        // while the pack's tune id plays as written.
        assertEquals(listOf("cobblethemes:battle.pvw.alpha"), playing())
        // stop keeps the theme cued
        b.press(b.stop)
        assertTrue(playing().isEmpty())
        assertContains(draw(), "alpha")
        b.press(b.picker)
        draw()
        clickText("alpha_labs")
        assertEquals(listOf("cobblethemes:battle.pvw.alpha_labs"), playing())
        // Leaving the editor with Done ends the preview.
        press("Done")
        assertTrue(playing().isEmpty())
    }

    @Test
    fun `music and records are held while a preview sounds, and stay held under battle music`() {
        val block = Ui.profile(group("Tunes", listOf("pikachu"), listOf("alpha")))
        ScreenDriver.open(BlockEditScreen(Ui.parent(), block))
        press("1. Tunes")
        val tracker = Ui.client.musicTracker
        // Ticking lets the music tracker start game music before the record starts.
        repeat(25) { Ui.client.tick() }
        // The record is started straight on the sound manager, outside the player, to see whether
        // the preview holds it too.
        val record = class_1109(class_2960.method_60655("cobblethemes", "battle.pvw.alpha_mega"), class_3419.field_15247, 1f, 1f,
            class_5819.method_43047(), true, 0, class_1113.class_1114.field_5478, 0.0, 0.0, 0.0, true)
        Ui.client.method_1483().method_4873(record)
        val held = listOf("minecraft:music.game", "cobblethemes:battle.pvw.alpha_mega")
        assertEquals(listOf(PLAYING, PLAYING), held.map { sounds()[it] })
        val b = bar()
        // With nothing sounding, pause starts the cued alpha preview, and both held sounds pause.
        b.press(b.pause)
        assertEquals(listOf(PAUSED, PAUSED), held.map { sounds()[it] })
        // After the tracker is stopped and the client ticks, no new music starts while the preview
        // sounds.
        tracker.stop()
        repeat(25) { Ui.client.tick() }
        assertNull(tracker.current)
        // Pausing the preview resumes the record at once, while game music returns only when the
        // tracker starts it again over the next ticks.
        b.press(b.pause)
        assertEquals(PLAYING, sounds()[held[1]])
        repeat(25) { Ui.client.tick() }
        assertEquals(PLAYING, sounds()[held[0]])
        // battle music keeps them held after the preview
        BattleMusicController.initializeMusic(BattleMusicInstance(class_3414(class_2960.method_60655("cobblemon", "battle.pvw.default"))))
        // A preview played and paused under battle music leaves the held sounds paused; only
        // ending the battle music resumes them.
        b.press(b.pause)
        b.press(b.pause)
        assertEquals(listOf(PAUSED, PAUSED), held.map { sounds()[it] })
        BattleMusicController.endMusic()
        assertEquals(listOf(PLAYING, PLAYING), held.map { sounds()[it] })
        // Stops the record and the battle music, which this test started outside the player.
        Ui.client.method_1483().method_4870(record)
        Ui.client.method_1483().method_4870(BattleMusicController.music)
    }
}
